/*
 * Makes a range of text open a user's profile on click, passing the stored username as the third
 * argument of openProfile with the first two null. updateDrawState is left empty and does not call
 * the base method, so the text keeps its ordinary look.
 */
package me.frankly.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import me.frankly.model.newmodel.UniversalUser;
import me.frankly.view.activity.BaseActivity;

final class UserProfileSpan extends ClickableSpan {
    final BaseActivity activity;
    final String username;

    UserProfileSpan(BaseActivity activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    public void onClick(View widget) {
        activity.openProfile((UniversalUser) null, (String) null, username);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Leaves the text without link styling
    }
}
