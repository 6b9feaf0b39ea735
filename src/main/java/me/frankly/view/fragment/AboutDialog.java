/*
 * Alert dialog that ContestQuestionsFragment opens to show the contest description; the title,
 * body and button labels are passed straight to AlertDialogHelper.
 */
package me.frankly.view.fragment;

import android.content.Context;

import java.lang.ref.WeakReference;

import me.frankly.util.AlertDialogHelper;

class AboutDialog extends AlertDialogHelper {
    /**
     * Fragment that opened the dialog, kept alongside the weak context reference the helper
     * receives.
     */
    final ContestQuestionsFragment fragment;

    AboutDialog(ContestQuestionsFragment fragment, WeakReference<Context> context, int mode, String title, String content, String positiveText, String negativeText, String neutralText) {
        super(context, mode, title, content, positiveText, negativeText, neutralText);
        this.fragment = fragment;
    }

    @Override
    public void onNeutralClicked() {
    }
}
