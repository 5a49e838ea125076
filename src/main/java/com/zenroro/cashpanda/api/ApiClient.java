/*
 * Provides the one Retrofit instance for ApiService calls, pointed at ServerUrls.apiUrl and
 * decoding JSON bodies with Gson.
 */
package com.zenroro.cashpanda.api;

import android.os.Handler;
import android.os.Looper;

import com.zenroro.cashpanda.ServerUrls;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        // Built on the first call; every later call returns that same instance, so its base url is
        // fixed by the value ServerUrls.apiUrl had at that moment.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServerUrls.apiUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks on the main thread: Retrofit does this itself only on a Dalvik VM
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting to the main looper lets response callbacks update views
                            // directly.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
