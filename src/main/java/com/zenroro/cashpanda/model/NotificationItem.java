/*
 * A notification record whose id, message, date and image are set once by the constructor and then
 * only read; NotificationAdapter shows the message and date and loads the image.
 */
package com.zenroro.cashpanda.model;

public class NotificationItem {

    private String id;
    private String msg;
    private String date;
    private String image;

    public NotificationItem(String id, String msg, String date, String image) {
        this.id = id;
        this.msg = msg;
        this.date = date;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}
