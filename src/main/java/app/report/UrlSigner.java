package app.report;

import android.content.Context;
import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TreeSet;

/**
 * Adds the app's package name ("pkg") and a timestamp ("ts") to a request URL, then "sign": the
 * MD5 hex of all query parameters sorted by name, joined as "a=1&b=2".
 */
public class UrlSigner {

    public static String sign(Context context, String url) {
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("pkg", context.getPackageName())
                .appendQueryParameter("ts", String.valueOf(System.currentTimeMillis()))
                .build();
        StringBuilder sb = new StringBuilder();
        for (String name : new TreeSet<>(uri.getQueryParameterNames())) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(name).append('=').append(uri.getQueryParameter(name));
        }
        return uri.buildUpon().appendQueryParameter("sign", md5(sb.toString())).build().toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
