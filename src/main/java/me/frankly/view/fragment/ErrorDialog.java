/*
 * Alert dialog shown when AddCategoryFragment's image pick fails. Its neutral button reopens the
 * gallery picker through pickImage; everything else comes from AlertDialogHelper.
 */
package me.frankly.view.fragment;

import java.lang.ref.WeakReference;

import me.frankly.util.AlertDialogHelper;

class ErrorDialog extends AlertDialogHelper {
    final AddCategoryFragment fragment;

    ErrorDialog(AddCategoryFragment addCategoryFragment, WeakReference weakReference, int i, String str, String message, String positiveText, String negativeText, String neutralText) {
        super(weakReference, i, str, message, positiveText, negativeText, neutralText);
        this.fragment = addCategoryFragment;
    }

    @Override
    public void onNeutralClicked() {
        fragment.pickImage();
    }
}
