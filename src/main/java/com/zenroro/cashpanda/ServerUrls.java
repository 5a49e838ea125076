/*
 * Holds the API and image endpoint prefixes, each formed by appending a path to
 * StartSplashActivity.baseUrl.
 */
package com.zenroro.cashpanda;

import com.zenroro.cashpanda.Activity.StartSplashActivity;

public interface ServerUrls {
    String apiUrl = StartSplashActivity.baseUrl + "api/";
    String imageUrl = StartSplashActivity.baseUrl + "images/";
}
