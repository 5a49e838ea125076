/*
 * Reports whether the device currently has a usable network by asking the system
 * ConnectivityManager about its active network.
 */
package com.zenroro.cashpanda;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChecker {

    private Context context;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network at all, so that case returns false rather
        // than throwing.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
