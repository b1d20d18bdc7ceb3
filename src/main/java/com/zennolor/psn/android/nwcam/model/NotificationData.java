package com.zennolor.psn.android.nwcam.model;

import java.util.Date;

/**
 * One received alarm notification. It is filled from the push payload, handed to MyWorker as Gson
 * JSON and kept in the alarm history list, also as Gson JSON, so the field names are the stored
 * keys. "messasge" is spelled as the stored records and callers spell it.
 */
public class NotificationData {

    private String toolId;
    private String type;
    private String mac;
    private String ch;
    private Date dateTime;
    private String timezone;
    private String summerTime;
    private String messasge;
    private String name;
    private String thumbnailUrl;
    /**
     * The thumbnail image bytes fetched from thumbnailUrl; null when there is none.
     */
    private byte[] thumbData;

    public String getToolId() {
        return toolId;
    }

    public void setToolId(String toolId) {
        this.toolId = toolId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getSummerTime() {
        return summerTime;
    }

    public void setSummerTime(String summerTime) {
        this.summerTime = summerTime;
    }

    public String getMessasge() {
        return messasge;
    }

    public void setMessasge(String messasge) {
        this.messasge = messasge;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }
}
