package cache;

import android.content.Context;

/**
 * Named caches: each is the SharedPreferences file of that name (the coin SDK keeps the login in
 * "wxlogin").
 */
public class CacheUtils {
    public static void clear(String name, Context context) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
