package com.app.lt.scores2.lt_Activities;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaItem implements Serializable {

    private String id, title, subtitle, cover, url, channel, date, description;
    private ArrayList<String> links = new ArrayList<>();

    public void addLink(String name, String url) {
        links.add(name + "¿" + url);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public String getChannel() {
        return channel;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getLinks() {
        return links;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLinks(ArrayList<String> links) {
        this.links = links;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
