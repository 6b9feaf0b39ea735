/*
 * Makes a range of text a click target for a user's profile. A click passes the stored username as
 * the second argument of openProfile, with the other two arguments null.
 */
package me.frankly.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import me.frankly.model.newmodel.UniversalUser;
import me.frankly.view.activity.BaseActivity;

public class PlainLinkSpan extends ClickableSpan {

    private String username;
    private BaseActivity activity;

    public PlainLinkSpan(BaseActivity activity, String username){

        super();
        this.username = username;
        this.activity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds){

        // The base method is not called, so the text keeps its own color and only has underlining
        // turned off.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget){

        activity.openProfile((UniversalUser) null, username, (String) null);
    }
}
