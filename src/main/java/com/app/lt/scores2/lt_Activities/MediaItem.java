package com.app.lt.scores2.lt_Activities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so an item can be put in an Intent or Bundle. Any field added later must be
 * serializable too.
 */
public class MediaItem implements Serializable {

    private String id, title, logo, channelId, url, category, token, jsonLink;
    private ArrayList<String> links = new ArrayList<>();

    /**
     * Each entry is name and URL joined by "¿" into one string, so readers must split on that
     * character. Neither part should contain it.
     */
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

    public String getChannelId() {
        return channelId;
    }

    public String getCategory() {
        return category;
    }

    public String getLogo() {
        return logo;
    }

    public String getToken() {
        return token;
    }

    public String getJsonLink() {
        return jsonLink;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change this item.
     */
    public ArrayList<String> getLinks() {
        return links;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setJsonLink(String jsonLink) {
        this.jsonLink = jsonLink;
    }

    /**
     * Replaces the list by reference. A null here makes later addLink calls throw.
     */
    public void setLinks(ArrayList<String> links) {
        this.links = links;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
