/*
 * Shows up to five share buttons, one per entry from ShareUtils.getShareTargets, plus a More
 * button that passes a fixed invite text to ShareUtils.shareText. Each target maps a package name
 * to a string array: element 0 is parsed as the icon resource, element 1 becomes the button tag
 * and the icon after a tap, and element 2 is both the label and the analytics channel.
 * packageNames holds the slot order, so slot i always shares to packageNames.get(i).
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.ShareUtils;

public class ShareInviteFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Package names in slot order. setupShareButtons fills it and onClick indexes it, so its size
     * decides which slots are shown.
     */
    private ArrayList<String> packageNames;
    /**
     * Maps each package name to its icon, tag and label strings, iterated in insertion order.
     */
    private LinkedHashMap<String, String[]> shareTargets;
    private View rootView;
    private String screenType;
    private ImageView shareOtherIcon;
    private TextView shareOtherText;
    /**
     * When non-null, one particular package is moved to the first slot.
     */
    private String preferredApp;
    private EventProperties eventProperties;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FranklyApi.deprecatedNoOp("FriendOnBoardFragment");
        // The arguments must carry "screen type"; its value selects the layout in onCreateView.
        screenType = getArguments().getString("screen type");
        activity = getHostActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated for "contact_your", compared ignoring case.
        if (screenType.equalsIgnoreCase("contact_your")) {
            rootView = inflater.inflate(R.layout.social_sharing_circles_layout, container, false);
        }
        shareOtherIcon = (ImageView) rootView.findViewById(R.id.iv_share_other);
        shareOtherText = (TextView) rootView.findViewById(R.id.tv_click_share_other);
        shareOtherText.setText("More");
        shareOtherIcon.setOnClickListener(this);
        // Slots are bound only after the More button is set up, once rootView holds the inflated
        // views.
        setupShareButtons();
        return rootView;
    }


    private void setupShareButtons() {

        // Passes 5, matching the five slot ids below.
        shareTargets = ShareUtils.getShareTargets(activity, 5);
        packageNames = new ArrayList<>();
        for (Map.Entry<String, String[]> entry : shareTargets.entrySet()) {
            packageNames.add(entry.getKey());
            // Moving the matched key to index 0 keeps the others in map order. For example, keys
            // A, B, M, C with M matching become M, A, B, C.
            if (preferredApp != null) {
                if (entry.getKey().equals("com.facebook.orca")) {
                    packageNames.remove(entry.getKey());
                    packageNames.add(0, entry.getKey());
                }
            }
        }

        int[] clickShareImageViews = {R.id.iv_click_share_1, R.id.iv_click_share_2, R.id.iv_click_share_3, R.id.iv_click_share_4, R.id.iv_click_share_5};
        int[] clickShareTextViews = {R.id.tv_click_share_1, R.id.tv_click_share_2, R.id.tv_click_share_3, R.id.tv_click_share_4, R.id.tv_click_share_5};

        // Slots beyond the number of targets have both icon and label hidden; for example, three
        // targets leave slots 4 and 5 gone.
        for (int i = 0; i < clickShareImageViews.length; i++) {
            if (i < packageNames.size()) {
                ImageView tempImageView = (ImageView) rootView.findViewById(clickShareImageViews[i]);
                // Element 0 must parse as an int, or Integer.valueOf throws NumberFormatException.
                tempImageView.setImageResource(Integer.valueOf(shareTargets.get(packageNames.get(i))[0]));
                tempImageView.setOnClickListener(this);
                tempImageView.setTag(shareTargets.get(packageNames.get(i))[1]);
                TextView tempTextView = (TextView) rootView.findViewById(clickShareTextViews[i]);
                tempTextView.setText(shareTargets.get(packageNames.get(i))[2]);
            } else {
                ImageView tempImageView = (ImageView) rootView.findViewById(clickShareImageViews[i]);
                tempImageView.setVisibility(View.GONE);
                TextView tempTextView = (TextView) rootView.findViewById(clickShareTextViews[i]);
                tempTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        String packageName;
        // Each slot case reads the package at its own index, shares to it, then swaps the icon to
        // the resource in element 1.
        switch (view.getId()) {
            case R.id.iv_click_share_1:
                packageName = packageNames.get(0);
                shareToApp(packageName, shareTargets.get(packageName)[2]);
                ImageView slot1Icon = (ImageView) rootView.findViewById(view.getId());
                slot1Icon.setImageResource(Integer.valueOf(shareTargets.get(packageName)[1]));
                break;
            case R.id.iv_click_share_2:
                packageName = packageNames.get(1);
                shareToApp(packageName, shareTargets.get(packageName)[2]);
                ImageView slot2Icon = (ImageView) rootView.findViewById(view.getId());
                slot2Icon.setImageResource(Integer.valueOf(shareTargets.get(packageName)[1]));
                break;
            case R.id.iv_click_share_3:
                packageName = packageNames.get(2);
                shareToApp(packageName, shareTargets.get(packageName)[2]);
                ImageView slot3Icon = (ImageView) rootView.findViewById(view.getId());
                slot3Icon.setImageResource(Integer.valueOf(shareTargets.get(packageName)[1]));
                break;
            case R.id.iv_click_share_4:
                packageName = packageNames.get(3);
                shareToApp(packageName, shareTargets.get(packageName)[2]);
                ImageView slot4Icon = (ImageView) rootView.findViewById(view.getId());
                slot4Icon.setImageResource(Integer.valueOf(shareTargets.get(packageName)[1]));
                break;
            case R.id.iv_click_share_5:
                packageName = packageNames.get(4);
                shareToApp(packageName, shareTargets.get(packageName)[2]);
                ImageView slot5Icon = (ImageView) rootView.findViewById(view.getId());
                slot5Icon.setImageResource(Integer.valueOf(shareTargets.get(packageName)[1]));
                break;
            case R.id.iv_share_other:
                // The More button does not go through shareToApp, so no invite analytics are sent
                // for it.
                String whatsAppText = "Hey! I just started my vlog on clipcast, it's got awesome features & filters, give it a shot get.clipcast.example";
                ShareUtils.shareText((Activity) activity, null, whatsAppText);
                break;
        }
    }

    private void shareToApp(String packageName, String entity_channel) {

        // Two specific packages get the text without the leading greeting. Every other package
        // gets the same text as the More button.
        if (packageName.equals("com.facebook.katana")) {
            String whatsAppText = "Just started my vlog on ClipCast, it's got awesome features & filters, give it a shot get.clipcast.example";
            ShareUtils.shareViaWhatsApp(activity, packageName, whatsAppText);
        } else if (packageName.equals("com.twitter.android")) {
            String whatsAppText = "Just started my vlog on ClipCast, it's got awesome features & filters, give it a shot get.clipcast.example";
            ShareUtils.shareViaWhatsApp(activity, packageName, whatsAppText);
        } else {
            String whatsAppText = "Hey! I just started my vlog on clipcast, it's got awesome features & filters, give it a shot get.clipcast.example";
            ShareUtils.shareViaWhatsApp(activity, packageName, whatsAppText);
        }
        // Each share gets a fresh EventProperties carrying only the channel. The init and
        // completed events are sent together, right after the share call returns.
        eventProperties = new EventProperties();
        eventProperties.entity_channel = entity_channel;

        Analytics.sendEvent(activity, "Invite init", eventProperties);
        Analytics.sendEvent(activity, "Invite completed", eventProperties);

    }


}
