/*
 * Gson model for one video in a video page: its id, name, thumbnail file name, media url and like,
 * view and download counts, each read by the JSON name in its annotation and exposed through
 * getters only.
 */
package com.zenroro.cashpanda.model;

import com.google.gson.annotations.SerializedName;

public class Video {

    @SerializedName("video_id")
    private String videoId;

    @SerializedName("name")
    private String name;

    // File name under ServerUrls.imageUrl
    @SerializedName("thumbnail")
    private String thumbnail;

    // The media url
    @SerializedName("audio")
    private String audio;

    /**
     * The counts are ints; when a key is absent Gson leaves the field at 0.
     */
    @SerializedName("like_count")
    private int likeCount;

    @SerializedName("view_count")
    private int viewCount;

    @SerializedName("download_count")
    private int downloadCount;

    public String getVideoId() {
        return videoId;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getAudio() {
        return audio;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }
}
