// Stand-in for OneSignal (shrunk name am): the init builder, which does nothing.
package com.onesignal;

import android.content.Context;

public class am {
    public enum l {
        Notification
    }

    public static Builder b(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder a(l displayOption) {
            return this;
        }

        public void a() {
        }
    }
}
