/*
 * RecyclerView subclass adding no behaviour: its three constructors pass straight to
 * RecyclerView's, so layouts can inflate it under this name and code can treat it as a plain
 * RecyclerView.
 */
package me.frankly.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The app's RecyclerView, named in layouts.
 */
public class FranklyRecyclerView extends RecyclerView {

    public FranklyRecyclerView(Context context) {
        super(context);
    }

    public FranklyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FranklyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
