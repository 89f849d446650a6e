/*
 * A serializable holder for one event's values, all kept as strings, plus one computed check,
 * isStarted, that compares the event's date and time with the device clock. Being Serializable, it
 * can be passed whole in an Intent extra or a Bundle.
 */
package com.app.lt.scores2.lt_Activities;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One sports event of the events list, as the sports servers send it.
 */
public class MatchEvent implements Serializable {

    /**
     * Every value stays as the server's string; scores, minute and odds are not parsed here, and
     * only date and time are read, by isStarted.
     */
    private String localTeam, visitorTeam, localImage, visitorImage, extraImage, flagImage, date, time, eventId, stage, ids, ref, localScore, visitorScore, status, minute, country, odds;

    /**
     * True once the event's date (yyyy-MM-dd) and time (HH:mm) have passed on the device clock;
     * false when they do not parse.
     */
    public boolean isStarted() {
        try {
            // Parsed in the device's default time zone, so time "20:30" means 20:30 local. A null
            // date or time gives the text "null", which fails to parse and lands in the catch.
            // SimpleDateFormat is lenient by default, so a time such as "24:10" rolls over into
            // the next day rather than failing.
            Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date + " " + time);
            // Not after now means an event at 20:30 counts as started from 20:30:00 on.
            return !start.after(new Date());
        } catch (Exception e) {
            // Any parse error counts as not started rather than reaching the caller.
            return false;
        }
    }

    public String getLocalTeam() {
        return localTeam;
    }

    public void setLocalTeam(String localTeam) {
        this.localTeam = localTeam;
    }

    public String getVisitorTeam() {
        return visitorTeam;
    }

    public void setVisitorTeam(String visitorTeam) {
        this.visitorTeam = visitorTeam;
    }

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public String getVisitorImage() {
        return visitorImage;
    }

    public void setVisitorImage(String visitorImage) {
        this.visitorImage = visitorImage;
    }

    public String getExtraImage() {
        return extraImage;
    }

    public void setExtraImage(String extraImage) {
        this.extraImage = extraImage;
    }

    public String getFlagImage() {
        return flagImage;
    }

    public void setFlagImage(String flagImage) {
        this.flagImage = flagImage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getLocalScore() {
        return localScore;
    }

    public void setLocalScore(String localScore) {
        this.localScore = localScore;
    }

    public String getVisitorScore() {
        return visitorScore;
    }

    public void setVisitorScore(String visitorScore) {
        this.visitorScore = visitorScore;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }
}
