/*
 * Builds and shows an AppCompat alert dialog from stored texts. Null title or message fall back to
 * the app name string, and a null positive text falls back to the OK string. show() closes any
 * dialog this helper still has open, builds a new one, applies the cancelable flag and a window
 * animation, then shows it. Each button gets a static listener holding the helper. The listener
 * calls the matching callback (onPositiveClicked, onNegativeClicked or the abstract
 * onNeutralClicked) and then dismisses through the helper, which clears its dialog field.
 */
package me.frankly.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

import me.frankly.R;

/**
 * Helper class for showing alert dialogs
 */
public abstract class AlertDialogHelper {

    private String title, message, positiveText, negativeText, neutralText;
    private android.support.v7.app.AlertDialog dialog;
    private boolean cancelable = true;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Taken from the weak reference once in the constructor and then held directly; show() needs
     * it for the builder and for the fallback strings.
     */
    private Context context;

    public AlertDialogHelper(WeakReference<? extends Context> activityRef, int requestCode, String title, String message, String positiveText, String negativeText, String neutralText) {
        this.context = activityRef.get();
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
    }

    /**
     * Method for showing alert dialog with required details
     */
    public void show() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        // Title and message both fall back to the app name string, so a dialog built with a null
        // message still shows text.
        builder.setTitle(title != null ? title : context.getString(R.string.app_name));
        builder.setMessage(message != null ? message : context.getString(R.string.app_name));
        builder.setPositiveButton(positiveText != null ? positiveText : context.getString(R.string.alert_ok_button), new FirstDialogClickListener(this));
        // The negative and neutral buttons are added only when their text is non-null, while the
        // positive button is always present.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new SecondDialogClickListener(this));
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, new ThirdDialogClickListener(this));
        }
        if (dismissListener!=null)
        {
            builder.setOnDismissListener(dismissListener);
        }
        // The earlier dialog is closed first because the dialog field is overwritten next, and a
        // dialog still showing would otherwise lose its only reference here.
        dismiss();
        dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_DialogWindow;

        dialog.show();
    }

    /**
     * Alert dialog button click listener for positive button
     */
    private static class FirstDialogClickListener implements DialogInterface.OnClickListener {

        private AlertDialogHelper dialogHelper;


        public FirstDialogClickListener(AlertDialogHelper dialogHelper) {
            this.dialogHelper = dialogHelper;
        }

        /**
         * The callback runs before dismissal, so it still sees the helper's dialog set; dismissal
         * goes through the helper so the field is cleared afterwards.
         */
        public void onClick(DialogInterface dialog, int which) {
            dialogHelper.onPositiveClicked();
            if (this.dialogHelper.dialog != null) {
                dialogHelper.dismiss();
            }
        }

    }

    /**
     * Clears the field only when the dialog was showing; a dialog that exists but is not showing
     * stays referenced.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Alert dialog button click listener for negative button
     */
    private static class SecondDialogClickListener implements DialogInterface.OnClickListener {
        private AlertDialogHelper dialogHelper;


        public SecondDialogClickListener(AlertDialogHelper dialogHelper) {
            this.dialogHelper = dialogHelper;
        }

        public void onClick(DialogInterface dialog, int which) {
            dialogHelper.onNegativeClicked();
            if (this.dialogHelper.dialog != null) {
                dialogHelper.dismiss();
            }
        }
    }

    /**
     * Alert dialog button click listener for neutral button
     */
    private static class ThirdDialogClickListener implements DialogInterface.OnClickListener {
        private AlertDialogHelper dialogHelper;


        public ThirdDialogClickListener(AlertDialogHelper dialogHelper) {
            this.dialogHelper = dialogHelper;
        }

        public void onClick(DialogInterface dialog, int which) {
            dialogHelper.onNeutralClicked();
            if (this.dialogHelper.dialog != null) {
                dialogHelper.dismiss();
            }
        }
    }

    /**
     * Only the neutral callback is abstract, so every subclass must supply it even when no neutral
     * text is given.
     */
    public abstract void onNeutralClicked();

    public void onNegativeClicked() {
    }

    public void onPositiveClicked() {

    }


    /**
     * Control whether the dialog is cancelable or not.  Default is true.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
