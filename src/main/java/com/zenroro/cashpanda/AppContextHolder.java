/*
 * Keeps one process-wide Context in a static field and calls the onContextChanged hook each time a
 * context is set.
 */
package com.zenroro.cashpanda;

import android.content.Context;

public class AppContextHolder {
    public static int instanceCount = 0;

    static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
        onContextChanged();
    }

    public static void onContextChanged() {

    }

}
