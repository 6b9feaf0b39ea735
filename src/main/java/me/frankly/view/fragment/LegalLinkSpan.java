/*
 * Clickable span for the legal phrases in the sign-up agreement text. It is drawn without an
 * underline. When tapped with a network connection, it opens the matching web page in the
 * activity's multipurpose screen, with the label as the header text.
 */
package me.frankly.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import me.frankly.config.ApiEndpoints;
import me.frankly.config.FranklyApi;

public class LegalLinkSpan extends ClickableSpan {

    String label;
    final SignUpUsernameFragment fragment;

    public LegalLinkSpan(SignUpUsernameFragment fragment, String str) {
        this.fragment = fragment;
        this.label = str;
    }

    @Override
    public void updateDrawState(TextPaint ds) {// override updateDrawState
        // Only the underline is set here; the colour and bold come from the other spans that
        // linkifySpan puts on the same range.
        ds.setUnderlineText(false); // set to false to remove underline
    }

    @Override
    public void onClick(View tv) {
        if (FranklyApi.checkNetworkConnected(this.fragment.activity)) {
            String weblink = null;

            ((TextView) tv).setHighlightColor(Color.TRANSPARENT);

            // The label must match the exact strings that SignUpUsernameFragment passes to
            // linkifySpan to get a URL.
            if (this.label.equals("Terms & Conditions")) {
                weblink = ApiEndpoints.getUrl(128);
            } else if (this.label.equals("Privacy Policy")) {
                weblink = ApiEndpoints.getUrl(127);
            }

            Bundle args = new Bundle();
            args.putString("weblink", weblink);
            args.putString("header_text", this.label);

            this.fragment.activity.openMultiPurpose(105, args, "login");
        }
    }
}
