// Stand-in for Play Services' Task: completed once, tells its listeners on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private Exception exception;

    /**
     * The activity is ignored; Play Services drops activity-scoped listeners when that activity
     * stops.
     */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        listeners.add(listener);
        if (complete) {
            post(listener);
        }
        return this;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public Exception getException() {
        return exception;
    }

    // Completes the task: a null exception means success.
    public void complete(Exception exception) {
        // Calling again re-notifies every listener; in Play Services a second setResult throws.
        this.exception = exception;
        complete = true;
        for (OnCompleteListener<T> listener : listeners) {
            post(listener);
        }
    }

    private void post(final OnCompleteListener<T> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }
}
