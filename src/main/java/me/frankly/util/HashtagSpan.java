/*
 * Makes a range of text act as a hashtag link: a click passes the stored tag to the activity's
 * openHashtag. updateDrawState is left empty and does not call the base method, so the text keeps
 * its ordinary look.
 */
package me.frankly.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import me.frankly.view.activity.BaseActivity;

final class HashtagSpan extends ClickableSpan {
    final BaseActivity activity;
    final String tag;

    HashtagSpan(BaseActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View widget) {
        activity.openHashtag(tag);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Leaves the text without link styling
    }
}
