/*
 * Builds a label whose first character, a space, is covered by an ImageSpan of the icon drawable,
 * inset on the right by padding pixels. The setters chain, and build reads whatever icon, padding
 * and text are set at that moment.
 */
package util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

/**
 * A button label: an icon, a gap of padding pixels, then the text.
 */
public class TextBadgeBuilder {
    private int icon;
    private int padding;
    private CharSequence text = "";

    public TextBadgeBuilder icon(int drawableRes) {
        icon = drawableRes;
        return this;
    }

    public TextBadgeBuilder padding(int px) {
        padding = px;
        return this;
    }

    public TextBadgeBuilder text(CharSequence text) {
        this.text = text;
        return this;
    }

    public CharSequence build() {
        // The leading space is the placeholder that the image span covers, over the range 0 to 1.
        SpannableStringBuilder sb = new SpannableStringBuilder(" ").append(text);
        // icon has no default resource, so it must be set before build is called.
        Drawable drawable = ContextCompat.getDrawable(AppUtils.app(), icon);
        Drawable padded = new InsetDrawable(drawable, 0, 0, padding, 0);
        // ImageSpan draws only within explicit bounds. The width includes the padding, so a 48 px
        // icon with padding 8 takes 56 px.
        padded.setBounds(0, 0, drawable.getIntrinsicWidth() + padding, drawable.getIntrinsicHeight());
        sb.setSpan(new ImageSpan(padded), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
