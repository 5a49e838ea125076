// Stand-in for Play Services' Task (shrunk name g): completed once, tells its listeners on the main looper.
package com.google.android.gms.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class g<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<c_2<T>> listeners = new ArrayList<>();
    private boolean complete;
    private Exception exception;

    public g<T> a(Activity activity, c_2<T> listener) {
        listeners.add(listener);
        if (complete) {
            post(listener);
        }
        return this;
    }

    public boolean b() {
        return complete && exception == null;
    }

    public Exception e() {
        return exception;
    }

    // Completes the task: a null exception means success.
    public void complete(Exception exception) {
        this.exception = exception;
        complete = true;
        for (c_2<T> listener : listeners) {
            post(listener);
        }
    }

    private void post(final c_2<T> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(g.this);
            }
        });
    }
}
