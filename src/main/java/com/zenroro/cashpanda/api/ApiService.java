/*
 * Declares the Retrofit GET endpoints, relative to ApiClient's base url: one page of all videos,
 * or one page of a single category's videos, each passing the api key as a query parameter.
 */
package com.zenroro.cashpanda.api;

import com.zenroro.cashpanda.model.CategoryVideoPageResponse;
import com.zenroro.cashpanda.model.VideoPageResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    @GET("get_videos")
    Call<VideoPageResponse> getVideos(@Query("api_key") String apiKey, @Query("page") int page);

    @GET("get_cat_videos")
    Call<CategoryVideoPageResponse> getCategoryVideos(@Query("api_key") String apiKey, @Query("cat_id") int categoryId, @Query("page") int page);
}
