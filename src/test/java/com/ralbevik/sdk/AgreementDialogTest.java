/*
 * Shows the agreement dialog on a bare activity and checks its text, its two links and its
 * buttons; the dialog reports the choice to a callback that stores it in answer. assertLink checks
 * that a link covers the start of a page's title. It also checks that clicking the link opens
 * WebViewActivity with that title and the page's address as extras.
 */
package com.ralbevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest {
    private Activity activity;
    /**
     * Boxed so that null means the callback has not run; assertEquals(true, answer) then compares
     * Booleans.
     */
    private Boolean answer;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void assertLink(TextView text, ClickableSpan link, int title, int url) {
        Spanned s = (Spanned) text.getText();
        // the code links four characters: the page's name, or its first word
        String linked = s.subSequence(s.getSpanStart(link), s.getSpanEnd(link)).toString();
        // The linked text is the failure message, so a mismatch shows which span was wrong.
        assertTrue(linked, activity.getString(title).startsWith(linked));
        link.onClick(text);
        // Takes the intent the click started from the activity's queue, so each link is checked on
        // its own start.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(activity.getString(title), page.getStringExtra("title"));
        assertEquals(activity.getString(url), page.getStringExtra("url"));
    }

    @Test
    public void showsItsTextWithBothLinks() {
        AgreementDialog dialog = new AgreementDialog(activity, a -> answer = a);
        dialog.show();
        TextView text = dialog.findViewById(R.id.q);
        assertEquals(activity.getString(R.string.I, activity.getString(R.string.h))
                + activity.getString(R.string.J) + activity.getString(R.string.K), text.getText().toString());
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertLink(text, links[0], R.string.M, R.string.q);
        assertLink(text, links[1], R.string.H, R.string.n);
    }

    @Test
    public void agreeAnswersTrueAndDeclineFalse() {
        AgreementDialog dialog = new AgreementDialog(activity, a -> answer = a);
        dialog.show();
        // Each button both answers and dismisses, so a new dialog is built to test decline.
        dialog.findViewById(R.id.a).performClick();
        assertEquals(true, answer);
        assertFalse(dialog.isShowing());

        dialog = new AgreementDialog(activity, a -> answer = a);
        dialog.show();
        dialog.findViewById(R.id.J).performClick();
        assertEquals(false, answer);
        assertFalse(dialog.isShowing());
    }
}
