/*
 * Adapts the dialog fragment's items to rows showing each page's name. Count and items are read
 * live from the fragment, so its items list must be set before the list is shown.
 */
package me.frankly.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.util.SocialPage;

class ShareItemAdapter extends BaseAdapter {
    final ShareDialogFragment fragment;

    ShareItemAdapter(ShareDialogFragment shareDialogFragment) {
        fragment=shareDialogFragment;
    }

    @Override
    public int getCount() {
        return fragment.items.size();
    }

    @Override
    public Object getItem(int i) {
        return fragment.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, matching selectedIds, which also stores positions.
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        // Inflates only when no recycled row is supplied; the name text is set on every call.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(fragment.getActivity().getApplicationContext());
            v = inflater.inflate(R.layout.fb_share_dialog_item, viewGroup, false);
        }

        TextView nameText = (TextView) v.findViewById(R.id.txt_name);
        nameText.setText(((SocialPage) getItem(i)).getName());
        return v;
    }
}
