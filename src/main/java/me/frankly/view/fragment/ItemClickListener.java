/*
 * Toggles a share target's selection when its row is tapped, keeping the row's checkbox and the
 * dialog's selectedIds list of row positions in step.
 */
package me.frankly.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import me.frankly.R;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ShareDialogFragment fragment;

    ItemClickListener(ShareDialogFragment shareDialogFragment) {
        this.fragment=shareDialogFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_selection);
        if (fragment.selectedIds.contains(i)) {
            checkBox.setChecked(false);
            // Integer.valueOf selects remove(Object); remove(i) would remove by index instead.
            fragment.selectedIds.remove(Integer.valueOf(i));
        } else {
            fragment.selectedIds.add(i);
            checkBox.setChecked(true);
        }
    }
}
