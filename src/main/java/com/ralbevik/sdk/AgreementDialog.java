/*
 * Shows a consent dialog whose text carries two tappable links, each opening a page in
 * WebViewActivity, and reports the user's choice to the callback: false for the R.id.J button and
 * true for the R.id.a button, after the dialog is dismissed. Back presses and outside taps are
 * disabled, so a button tap is the only way the callback fires.
 */
package com.ralbevik.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class AgreementDialog extends Dialog {
    public AgreementDialog(@NonNull Context context, Callback<Boolean> callback) {
        super(context);

        setContentView(R.layout.f);
        findViewById(R.id.J).setOnClickListener(v -> onCancelClicked(callback, v));
        findViewById(R.id.a).setOnClickListener(v -> onConfirmClicked(callback, v));

        TextView prefixTv = findViewById(R.id.q);
        SpannableStringBuilder sb =
                new SpannableStringBuilder(context.getString(R.string.I,
                        context.getString(R.string.h)));
        // The spans below use offsets relative to this index, so they fall inside the R.string.J
        // text appended next. That text must be at least 12 characters long, or setSpan throws for
        // a range past the end.
        int index = sb.length();
        sb.append(context.getString(R.string.J));
        // Covers four characters, index+1 up to index+5, and opens the page given by R.string.M
        // and R.string.q.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                WebViewActivity.start(context,
                        context.getString(R.string.M),
                        context.getString(R.string.q));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The super call applies the default link styling, such as the underline, before
                // the color is replaced with R.color.b.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.b));
            }
        }, index + 1, index + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers the four characters index+8 up to index+12 and opens the page given by R.string.H
        // and R.string.n.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                WebViewActivity.start(context,
                        context.getString(R.string.H),
                        context.getString(R.string.n));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.b));
            }
        }, index + 8, index + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With SPAN_EXCLUSIVE_EXCLUSIVE, this text appended after a span's end does not extend the
        // link.
        sb.append(context.getString(R.string.K));

        prefixTv.setText(sb);
        // Without LinkMovementMethod, taps on the ClickableSpans are never delivered to onClick.
        prefixTv.setMovementMethod(LinkMovementMethod.getInstance());

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The window stretches to full width, and the no-argument ColorDrawable has color 0, which
        // makes the window background transparent.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Dismisses first, so the dialog is already closing when the callback runs.
     */
    private void onCancelClicked(Callback<Boolean> callback, View v) {
        dismiss();
        callback.call(false);
    }

    private void onConfirmClicked(Callback<Boolean> callback, View v) {
        dismiss();
        callback.call(true);
    }
}
