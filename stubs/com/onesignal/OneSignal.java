// Stand-in for OneSignal: the init builder, which does nothing.
package com.onesignal;

import android.content.Context;

/**
 * Both calls do nothing, so OneSignal never starts.
 */
public class OneSignal {
    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public void init() {
        }
    }
}
