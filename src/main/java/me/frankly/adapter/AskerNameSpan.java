/*
 * Clickable span over a name in a question's "asked by" caption. Clicking it opens that user's
 * profile through the owning adapter's activity, passing only the stored user id.
 */
package me.frankly.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import me.frankly.model.newmodel.UniversalUser;

public class AskerNameSpan extends ClickableSpan {
    String userId;
    final CelebQuestionAdapter adapter;
    AskerNameSpan(CelebQuestionAdapter adapter, String userId){
        this.adapter = adapter;
        this.userId = userId;
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the underline is turned off. Color and weight come from the separate spans that
        // applySpan lays over the same range.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        adapter.activity.openProfile((UniversalUser)null,userId,(String)null);
    }
}
