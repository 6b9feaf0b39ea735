/*
 * Shows a long toast with the trimmed message and its text centered horizontally, unless the
 * activity is finishing. The text view is the toast's own view if that is a TextView, otherwise
 * the first TextView among its direct children. If none is found, the toast shows with its default
 * gravity.
 */
package me.frankly.config;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

final class CenteredToastRunnable implements Runnable {
    final String message;
    final Activity activity;

    CenteredToastRunnable(final Activity activity, final String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.isFinishing())
            return;

        // message must be non-null, since trim() is called on it.
        final Toast toast = Toast.makeText(activity, message.trim(), Toast.LENGTH_LONG);
        final View toastView = toast.getView();
        TextView messageTextView = null;

        if (toastView instanceof TextView)
            messageTextView = (TextView) toastView;
        else if (toastView instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) toastView;
            View child;
            for (int i = 0; i < group.getChildCount(); i++) {
                child = group.getChildAt(i);
                if (child instanceof TextView) {
                    messageTextView = (TextView) child;
                    break;
                }
            }
        }

        if (messageTextView != null)
            messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        toast.show();
    }
}
