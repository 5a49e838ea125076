/*
 * Gson model for a page of category videos: the entries under "ALL_IN_ONE_VIDEO" and a total
 * matched by its field name.
 */
package com.zenroro.cashpanda.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryVideoPageResponse {

    @SerializedName("ALL_IN_ONE_VIDEO")
    private List<CategoryVideoItem> videos;

    private int total;

    public List<CategoryVideoItem> getVideos() {
        return videos;
    }

    public int getTotal() {
        return total;
    }
}
