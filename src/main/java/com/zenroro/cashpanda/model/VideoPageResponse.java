/*
 * Gson model for a page of videos: the list under "ALL_IN_ONE_VIDEO" and a total matched by its
 * field name.
 */
package com.zenroro.cashpanda.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoPageResponse {

    @SerializedName("ALL_IN_ONE_VIDEO")
    private List<Video> videos;

    private int total;

    public List<Video> getVideos() {
        return videos;
    }

    public int getTotal() {
        return total;
    }
}
