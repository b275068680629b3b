/*
 * Holds one dynamic's eight values as plain strings, with a getter and setter each and no logic.
 * Its fields match the extras DynamicTabActivity puts on the intent for a tapped item, so a screen
 * reading those extras can pass them around as one object. Nothing is checked or defaulted, and an
 * unset field stays null.
 */
package com.fenvetix.hicard.dynamic.bean;

/**
 * The dynamic shown at the top of the detail screen, filled from the extras that opened it.
 */
public class DynamsContent {
    private String id;
    private String icon;
    private String picture;
    private String location;
    private String name;
    private String create_time;
    private String content;
    /**
     * Matches the "share_url" extra, which the list fills from the item's getShareUrl().
     */
    private String share_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
