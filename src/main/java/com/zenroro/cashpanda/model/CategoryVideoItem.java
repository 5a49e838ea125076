/*
 * Gson model for one entry of a category video page, read by the JSON names title, url and image
 * and exposed through getters only.
 */
package com.zenroro.cashpanda.model;

import com.google.gson.annotations.SerializedName;

public class CategoryVideoItem {

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    // An absolute image url
    @SerializedName("image")
    private String image;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
