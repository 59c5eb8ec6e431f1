/*
 * Full-screen modal dialog that shows a message with one close view. showSingleAction can swap
 * that close view for a single action view. The constructor wires the close view to dismiss.
 * setMessage and showSingleAction return the dialog, so they can be chained before show().
 */
package com.ralbevik.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class AdDialog extends Dialog {
    public AdDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.h);
        findViewById(R.id.O).setOnClickListener(this::dismissOnClick);
        // Back presses and outside touches do not close it, so it closes only through the wired
        // views or code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A ColorDrawable built with no color is transparent, so only the layout's own drawing is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void dismissOnClick(View v) {
        dismiss();
    }

    /**
     * Passes this dialog to the callback but does not dismiss it. The callback must call dismiss
     * itself if it should close.
     */
    private void invokeAction(Callback<AdDialog> action, View v) {
        action.call(this);
    }

    public AdDialog setMessage(String message) {
        TextView messageView = findViewById(R.id.N);
        messageView.setText(message);
        return this;
    }

    /**
     * Hides two views, including the one wired to dismiss. After this call the action view is the
     * only clickable exit.
     */
    public AdDialog showSingleAction(String actionText, Callback<AdDialog> action) {
        findViewById(R.id.P).setVisibility(View.GONE);
        findViewById(R.id.O).setVisibility(View.GONE);
        TextView actionView = findViewById(R.id.Q);
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(actionText);
        actionView.setOnClickListener(v -> invokeAction(action, v));
        return this;
    }

}
