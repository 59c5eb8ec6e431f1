package app.coin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.lucky.coin.sdk.CoinSdk;

/**
 * The coin SDK's store of the login ("wxlogin", which unregister clears), on the SDK's context.
 */
public class PrefsHolder {
    public final SharedPreferences prefs;

    private PrefsHolder(Context context) {
        prefs = context.getSharedPreferences("wxlogin", Context.MODE_PRIVATE);
    }

    public static PrefsHolder getInstance() {
        return new PrefsHolder(CoinSdk.getInstance().getContext());
    }
}
