/*
 * Starts WebViewActivity through its static start on the application, then checks the title in L
 * and the URL loaded by the WebView inside frame p. Button l steps back through the WebView
 * history and finishes the activity when there is nothing left to go back to. The WebViewClient
 * keeps web loads inside the view and hands any other scheme to an ACTION_VIEW intent.
 */
package com.ralbevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void showsItsTitleLoadsItsUrlAndStepsBack() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is started from the application context, so it is taken from the
        // application's shadow below.
        WebViewActivity.start(app, "EULA", "https://balls.example/agreement.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("EULA", ((TextView) activity.findViewById(R.id.L)).getText().toString());
        WebView web = (WebView) ((FrameLayout) activity.findViewById(R.id.p)).getChildAt(0);
        assertEquals("https://balls.example/agreement.html", shadowOf(web).getLastLoadedUrl());

        // Two history entries give exactly one step back: the first click returns to
        // agreement.html, and the second, with no history left, finishes the activity.
        shadowOf(web).pushEntryToHistory("https://balls.example/agreement.html");
        shadowOf(web).pushEntryToHistory("https://balls.example/privacy.html");
        activity.findViewById(R.id.l).performClick();
        assertEquals("https://balls.example/agreement.html", web.getUrl());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.l).performClick();
        assertTrue(activity.isFinishing());

        // web pages and their redirects load in place; another scheme opens its app
        WebViewClient client = shadowOf(web).getWebViewClient();
        // False means the WebView loads the page itself; for the mqqapi URL, true means the client
        // handled it by starting the intent checked below.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://balls.example/privacy.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "mqqapi://card/show_pslcard?uin=1"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("mqqapi://card/show_pslcard?uin=1", opened.getDataString());
    }
}
