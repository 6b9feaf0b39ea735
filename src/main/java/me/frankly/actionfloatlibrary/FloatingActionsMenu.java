/*
 * Stacks buttons vertically: a main button with a drawn plus, created in the constructor, sits at
 * the bottom centre, and every other child stacks upward above it. Tapping the main button toggles
 * the expanded flag through expand or collapse. These show or hide each other child, request a new
 * layout and tell the listener if one is set. onMeasure sizes the group from the visible children
 * and the spacing, and onLayout places them from the bottom up. Children inflated from XML are set
 * GONE in onFinishInflate, so the menu starts collapsed.
 */
package me.frankly.actionfloatlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A main "+" button with its FloatingActionButton children stacked above it. A tap on the main
 * button shows or hides the children; the listener hears each change.
 */
public class FloatingActionsMenu extends ViewGroup {

    /**
     * Added in the constructor and moved to the end of the child list in onFinishInflate; onLayout
     * places it at the bottom whatever its index.
     */
    private final FloatingActionButton mainButton;
    /**
     * 16dp in pixels, rounded like the button's default size. It is the gap between the main
     * button and the first child, and between stacked children.
     */
    private final int spacing;
    /**
     * Only expand and collapse change this, and each returns early when it already matches, so the
     * listener never hears the same state twice in a row.
     */
    private boolean expanded = false;
    private FloatingMenuListener listener;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
        mainButton = new FloatingActionButton(context);
        mainButton.setIconDrawable(new PlusDrawable(getResources().getDisplayMetrics().density));
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
        addView(mainButton, generateDefaultLayoutParams());
    }

    public void setOnFloatingActionsMenuUpdateListener(FloatingMenuListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The main button stays last, at the bottom; inflated buttons start hidden.
        bringChildToFront(mainButton);
        // expanded is still false here unless expand ran before inflation finished, so each
        // non-main child starts GONE.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mainButton && !expanded) {
                child.setVisibility(View.GONE);
            }
        }
    }

    public void removeButton(FloatingActionButton button) {
        removeView(button);
    }

    public boolean isExpanded() {
        return expanded;
    }

    private void expand() {
        if (expanded) return;
        expanded = true;
        setButtonsVisibility(View.VISIBLE);
        if (listener != null) listener.onMenuExpanded();
    }

    public void collapse() {
        if (!expanded) return;
        expanded = false;
        setButtonsVisibility(View.GONE);
        if (listener != null) listener.onMenuCollapsed();
    }

    private void setButtonsVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mainButton) {
                child.setVisibility(visibility);
            }
        }
        // GONE children take no space in onMeasure and are skipped in onLayout, so a new pass
        // grows or shrinks the menu to match.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureChildren skips GONE children, and the loop below skips them too, so hidden
        // buttons add nothing to the size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            width = Math.max(width, child.getMeasuredWidth());
            // Spacing goes before every counted child after the first: two visible 40dp children
            // and a 56dp main button at 16dp give 40 + 16 + 40 + 16 + 56 = 168dp.
            height += child.getMeasuredHeight() + (height > 0 ? spacing : 0);
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates are relative to this view, so only the width r - l matters; horizontal
        // padding is not applied to the centre.
        int centerX = (r - l) / 2;
        int bottom = b - t - getPaddingBottom();
        int mainTop = bottom - mainButton.getMeasuredHeight();
        // Halving truncates, so odd widths lose a pixel: a 147px button at centerX 100 spans 27 to
        // 173, which is 146 wide.
        mainButton.layout(centerX - mainButton.getMeasuredWidth() / 2, mainTop,
                centerX + mainButton.getMeasuredWidth() / 2, bottom);
        // The other buttons go upwards from the main one, the first child nearest to it.
        int nextBottom = mainTop - spacing;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mainButton || child.getVisibility() == View.GONE) continue;
            // Example: with the main top at 200, spacing 42 and a 105px child, the child spans 53
            // to 158 and the next bottom becomes 11.
            int top = nextBottom - child.getMeasuredHeight();
            child.layout(centerX - child.getMeasuredWidth() / 2, top, centerX + child.getMeasuredWidth() / 2, nextBottom);
            nextBottom = top - spacing;
        }
    }

    /**
     * The "+" of the main button.
     */
    private static class PlusDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float size;

        PlusDrawable(float density) {
            // The plus is 14dp across each way with a 2dp stroke. Its intrinsic size truncates
            // this to int, and the button's CENTER scale type shows it at that size.
            size = 14 * density;
            paint.setColor(Color.DKGRAY);
            paint.setStrokeWidth(2 * density);
        }

        @Override
        public void draw(Canvas canvas) {
            // Both strokes cross at the exact centre of the bounds, so the plus stays centred
            // wherever the bounds are placed.
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            canvas.drawLine(cx - size / 2, cy, cx + size / 2, cy, paint);
            canvas.drawLine(cx, cy - size / 2, cx, cy + size / 2, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return (int) size;
        }

        @Override
        public int getIntrinsicHeight() {
            return (int) size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the two strokes are painted and the rest of the bounds stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
