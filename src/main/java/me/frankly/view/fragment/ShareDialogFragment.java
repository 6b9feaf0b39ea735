/*
 * Dialog listing social pages as checkable rows for choosing where to post. The caller must set
 * the share service, the selectedIds list and the items through the setters before the dialog is
 * created, because the adapter and listeners read those fields directly. Selection is kept in
 * selectedIds as row positions. Done submits through the service, and cancelling reports
 * onCancelled to the service's listener.
 */
package me.frankly.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

import me.frankly.util.AppHelper;
import me.frankly.util.SocialPage;
import me.frankly.util.SocialAccountPresenter;

public class ShareDialogFragment extends DialogFragment {
    SocialAccountPresenter shareService;
    /**
     * The list passed to setSelectedIds is changed in place by ItemClickListener, so the caller
     * sees the same selections.
     */
    ArrayList<Integer> selectedIds;
    ArrayList<SocialPage> items;
    @Override
    public Dialog onCreateDialog(Bundle b) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ListView list = new ListView(getActivity());
        list.setDivider(null);
        // An empty StateListDrawable removes the list's default pressed highlight; the checkbox
        // alone marks selection.
        list.setSelector(new StateListDrawable());
        int margin = AppHelper.dpToPixels(getActivity(),10);
        FrameLayout container = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, 0);
        list.setLayoutParams(params);
        container.addView(list);
        builder.setView(container);
        list.setAdapter(new ShareItemAdapter(this));
        list.setOnItemClickListener(new ItemClickListener(this));
        builder.setPositiveButton("Done", new ShareClickListener(this));
        builder.setTitle("Post on");
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs on Back or an outside touch; the Done button dismisses without passing through
        // here.
        shareService.getListener().onCancelled();
        dismiss();
    }


    public void setShareService(SocialAccountPresenter shareService) {
        this.shareService = shareService;
    }

    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setItems(ArrayList<SocialPage> items) {
        this.items = items;
    }


}
