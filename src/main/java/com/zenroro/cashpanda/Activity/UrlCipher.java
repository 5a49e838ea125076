// Stand-in for the app's address cipher: by the owner's rule the cipher is not rebuilt and nothing is
// decoded; decrypt answers the backend address from the string setting R.string.backend_url.
package com.zenroro.cashpanda.Activity;

import com.zenroro.cashpanda.MyApplication;
import com.zenroro.cashpanda.R;

public class UrlCipher {

    public static String encrypt(String s) {
        return s;
    }

    public static String decrypt(String s) {
        return MyApplication.getInstance().getString(R.string.backend_url);
    }
}
