/*
 * Stand-in for the OAID library: this install's OAID is a random UUID made on first use and kept
 * in SharedPreferences.
 */
package com.milavia.openid.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FunOpenIDSdk {
    public interface OaidListener {
        void onOaid(String oaid);
    }

    public static void getOaid(Context context, OaidListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("open_id", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        listener.onOaid(oaid);
    }
}
