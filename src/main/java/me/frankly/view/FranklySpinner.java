package me.frankly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;

import me.frankly.R;

/**
 * A Spinner used as a pop-up menu: performClick opens the list and every pick, the same item
 * again included, goes to the listener.
 */
public class FranklySpinner extends Spinner {

    private MenuItemListener listener;

    public FranklySpinner(Context context) {
        super(context);
    }

    public FranklySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FranklySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(MenuItemListener listener) {
        this.listener = listener;
    }

    public void setDataAdapter(ArrayList<String> items) {
        setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_spinner_simple, items));
    }

    public void setDataAdapter(String[] items) {
        setDataAdapter(new ArrayList<>(Arrays.asList(items)));
    }

    /**
     * The menu's pop-up calls this with the picked position; Spinner itself tells its listener only
     * about changes, so the pick is passed on here.
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }
}
