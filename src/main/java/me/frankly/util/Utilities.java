/*
 * Static view and media helpers. setupEmptyState fills an empty-screen layout (image, title, body,
 * button) from a numeric type: a switch chooses texts and visibilities, then a few rules are
 * applied across types. formatCount builds labels such as "7 likes" or "2K likes".
 * setVolumeForRatio fades a MediaPlayer on a log curve, and convertVideoFrame is declared as a
 * native method.
 */
package me.frankly.util;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.ByteBuffer;

import me.frankly.R;

public class Utilities {

    /**
     * The view must contain the child ids looked up below, or a lookup returns null and the first
     * use throws. listSize matters only for types 7 and 8.
     */
    public static void setupEmptyState(View view, View.OnClickListener clickListener,
                                       int emptyLayoutType, int listSize) {
        view.setVisibility(View.VISIBLE);
        ImageView jewel = (ImageView) view.findViewById(R.id.iv_empty_jewel);
        TextView title = (TextView) view.findViewById(R.id.tv_empty_title);
        TextView body = (TextView) view.findViewById(R.id.tv_empty_body);
        TextView btn = (TextView) view.findViewById(R.id.tv_empty_button);
        ViewGroup.LayoutParams emptyStateParams = ((LinearLayout) view.findViewById(R.id.root_empty_screen)).getLayoutParams();
        // The params object is changed in place. Height defaults to MATCH_PARENT, and types 22 and
        // 24 (200 dp) and 25 (250 dp) override it.
        emptyStateParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        int jewelId = R.drawable.pussy;
        // Each case, and the default, assigns t, b and buttonText, as Java's definite assignment
        // rule requires before the setText calls.
        String t;
        String b;
        String buttonText;

        // The image starts visible for every type; the cases and the rule after the switch decide
        // the rest. Title and body visibility are not reset, so they keep what an earlier call
        // left unless the chosen case sets them.
        jewel.setVisibility(View.VISIBLE);

        // emptyLayoutType selects the image, texts and button of the empty screen
        switch (emptyLayoutType) {
            case 1:
                t = "Answer Questions!";
                b = "Questions asked to you will show up here. \n Invite friends to get asked.";
                buttonText = "INVITE FRIENDS";
                jewel.setVisibility(View.GONE);
                jewelId = R.drawable.pussy;
                break;
            // Types 2 and 19 differ only in body text; both hide the title and use the
            // notification image.
            case 2:
                title.setVisibility(View.GONE);
                b = view.getContext().getString(R.string.no_notifications);
                buttonText = view.getContext().getString(R.string.invite);
                jewelId = R.drawable.notification_no_news;
                t = "";
                break;
            case 19:
                title.setVisibility(View.GONE);
                b = view.getContext().getString(R.string.fetching_news);
                buttonText = view.getContext().getString(R.string.invite);
                jewelId = R.drawable.notification_no_news;
                t = "";
                break;
            // Types 3 and 4 show an error image with a try-again or reconnect button, and force
            // both body and button visible.
            case 3:
                title.setVisibility(View.GONE);
                b = view.getContext().getString(R.string.api_tangled);
                body.setVisibility(View.VISIBLE);
                btn.setVisibility(View.VISIBLE);
                buttonText = view.getContext().getString(R.string.try_again);
                t = "";
                jewelId = R.drawable.ic_apifailure;
                break;
            case 4:
                title.setVisibility(View.GONE);
                b = view.getContext().getString(R.string.internet_apart);
                buttonText = view.getContext().getString(R.string.reconnect_caps);
                body.setVisibility(View.VISIBLE);
                btn.setVisibility(View.VISIBLE);
                t = "";
                jewelId = R.drawable.ic_nointernet;
                break;
            // Example: listSize 3 hides the image and asks for a recording. listSize 0 or 1 shows
            // the profile error image and sets the button GONE, but the rule after the switch
            // shows the button again.
            case 7:
                if(listSize > 1) {
                    title.setVisibility(View.GONE);
                    b = view.getContext().getString(R.string.dont_leave_followers);
                    buttonText = view.getContext().getString(R.string.lbl_record);
                    jewel.setVisibility(View.GONE);
                    jewelId = R.drawable.pussy;
                    t = "";
                } else {
                    title.setVisibility(View.GONE);
                    b = view.getContext().getString(R.string.fill_velfie);
                    buttonText = view.getContext().getString(R.string.lbl_record);
                    btn.setVisibility(View.GONE);
                    jewelId = R.drawable.my_profile_error;
                    t = "";
                }
                break;

            // Same split on listSize as type 7, with ask texts and the other-profile error image.
            case 8:
                if(listSize > 1) {
                    title.setVisibility(View.GONE);
                    b = view.getContext().getString(R.string.hungry_more);
                    buttonText = view.getContext().getString(R.string.label_ask_allcaps);
                    jewel.setVisibility(View.GONE);
                    jewelId = R.drawable.pussy;
                    t = "";
                } else {
                    title.setVisibility(View.GONE);
                    buttonText = view.getContext().getString(R.string.label_ask_allcaps);
                    b = view.getContext().getString(R.string.leave_couch);
                    btn.setVisibility(View.GONE);
                    jewelId = R.drawable.other_profile_error;
                    t = "";
                }
                break;

            case 24:
                emptyStateParams.height = AppHelper.dpToPixels(view.getContext(), 200);
                t = "No Feeds";
                b = "Follow some interesting \n people to get feeds";
                buttonText = "DISCOVER";
                body.setVisibility(View.VISIBLE);
                btn.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                jewel.setVisibility(View.GONE);
                jewelId = R.drawable.pussy;
                break;

            case 25:
                emptyStateParams.height = AppHelper.dpToPixels(view.getContext(), 250);
                t = view.getContext().getString(R.string.thats_all_folks);
                jewelId = R.drawable.img_discover_endcard;
                body.setVisibility(View.GONE);
                btn.setVisibility(View.GONE);
                buttonText = b = "";
                break;

            // Type 10 clears all three texts and hides title, body and button, leaving only the
            // image. It is one of the three types that the button rule after the switch skips.
            case 10:
                title.setVisibility(View.GONE);
                body.setVisibility(View.GONE);
                btn.setVisibility(View.GONE);
                jewelId = R.drawable.no_content_kitty;
                buttonText = t = b = "";
                break;

            case 11:
                title.setVisibility(View.GONE);
                b = view.getContext().getString(R.string.hungry_more);
                buttonText = view.getContext().getString(R.string.label_discover_allcaps);
                jewel.setVisibility(View.GONE);
                jewelId = R.drawable.pussy;
                t = "";
                break;

            case 22:
                emptyStateParams.height = AppHelper.dpToPixels(view.getContext(), 200);
                jewelId = R.drawable.img_followers_empty;;
                t = view.getContext().getString(R.string.followers_error);
                title.setVisibility(View.VISIBLE);
                body.setVisibility(View.GONE);
                btn.setVisibility(View.GONE);
                buttonText = b = "";
                break;

            case 23:
                jewelId = R.drawable.img_followers_empty;;
                t = view.getContext().getString(R.string.followers_error_fullscreen);
                buttonText = "INVITE FRIENDS";
                b = "";
                title.setVisibility(View.VISIBLE);
                body.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                break;

            // Types 13, 20 and 21 are identical: a title with the search-empty text only. After
            // the switch the image is hidden, and the button set GONE here is shown again with an
            // empty label.
            case 13:
                t = view.getContext().getString(R.string.empty_screen_rev_dub_video_search);
                title.setVisibility(View.VISIBLE);
                body.setVisibility(View.GONE);
                btn.setVisibility(View.GONE);
                jewelId = R.drawable.pussy;
                buttonText = b = "";
                break;

            case 20:
                t = view.getContext().getString(R.string.empty_screen_rev_dub_video_search);
                title.setVisibility(View.VISIBLE);
                body.setVisibility(View.GONE);
                btn.setVisibility(View.GONE);
                jewelId = R.drawable.pussy;
                buttonText = b = "";
                break;

            case 21:
                t = view.getContext().getString(R.string.empty_screen_rev_dub_video_search);
                title.setVisibility(View.VISIBLE);
                body.setVisibility(View.GONE);
                btn.setVisibility(View.GONE);
                jewelId = R.drawable.pussy;
                buttonText = b = "";
                break;

            // Type 16 shows only the body. Its button stays hidden because the later button rule
            // skips 16, while the image-hiding rule includes it.
            case 16:
                title.setVisibility(View.GONE);
                b = "Couldn't find a sound to dub?\nUpload your own and dub it now!";
                body.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                jewelId = R.drawable.pussy;
                t = buttonText = "";
                break;

            // Types 14 and 15 show only a title with a fixed no-songs message; as with 13, the
            // image is hidden and the button reappears after the switch.
            case 14:
                title.setVisibility(View.VISIBLE);
                body.setVisibility(View.GONE);
                btn.setVisibility(View.GONE);
                jewelId = R.drawable.pussy;
                t = "No songs were found under this category!";
                buttonText = b = "";
                break;

            case 15:
                title.setVisibility(View.VISIBLE);
                body.setVisibility(View.GONE);
                btn.setVisibility(View.GONE);
                jewelId = R.drawable.pussy;
                t = "No songs were found matching with your search!";
                buttonText = b = "";
                break;

            case 17:
                title.setVisibility(View.GONE);
                b = view.getContext().getString(R.string.empty_screen_rev_dub_video_search);
                body.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                jewelId = R.drawable.pussy;
                t = buttonText = "";
                break;

            // Types 18 and 12 pair an error image with a title only; the button is set GONE here
            // but is made visible again after the switch.
            case 18:
                jewelId = R.drawable.img_follower_error;;
                t = view.getContext().getString(R.string.follow_error);
                title.setVisibility(View.VISIBLE);
                body.setVisibility(View.GONE);
                btn.setVisibility(View.GONE);
                buttonText = b = "";
                break;
            case 12:
                jewelId = R.drawable.img_block_error;;
                t = view.getContext().getString(R.string.block_error);
                title.setVisibility(View.VISIBLE);
                body.setVisibility(View.GONE);
                btn.setVisibility(View.GONE);
                buttonText = b = "";
                break;

            // Unknown types get empty texts and the default image, and the button still ends up
            // visible with no label.
            default:
                buttonText = t = b = "";
                jewelId = R.drawable.pussy;
                break;

        }
        jewel.setBackgroundResource(jewelId);
        title.setText(t);
        body.setText(b);
        btn.setText(buttonText);
        // The button becomes visible for every type except 10, 16 and 17, overriding any GONE set
        // in the switch; a hidden button sticks only for those three.
        if ((emptyLayoutType != 10) && (emptyLayoutType != 16) && (emptyLayoutType != 17)) {
            btn.setVisibility(View.VISIBLE);
        }
        // These seven types always end with the image hidden, even though their cases pick an
        // image resource.
        if ((emptyLayoutType == 16) || (emptyLayoutType == 21) || (emptyLayoutType == 20)
                || (emptyLayoutType == 17) || emptyLayoutType == 14
                || emptyLayoutType == 15 || emptyLayoutType == 13) {
            jewel.setVisibility(View.GONE);
        }
        btn.setOnClickListener(clickListener);

    }

    /**
     * Hides view only when it is VISIBLE, so an INVISIBLE view stays INVISIBLE rather than
     * becoming GONE.
     */
    public static void hideIfVisible(View view, View otherView) {
        if(view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Examples: ("like", 1) gives "1 like", ("like", 7) gives "7 likes", and ("like", 2500) gives
     * "2K likes", since integer division drops the remainder.
     */
    public static String formatCount(String label, int count) {
        String formattedCount = "";
        String plural = "";
        // A null or empty label gets no plural s, so ("", 5) gives "5 " and (null, 5) gives "5
        // null".
        if(label == null || label.equals("")) {
            plural = "";
        } else {
            plural = "s";
        }
        // Only exactly 1 is singular; 0 and negative counts take the plural, so ("like", 0) gives
        // "0 likes".
        if (count == 1) {
            formattedCount = count + " " + label;
        } else if (count < 1000) {
            formattedCount = count + " " + label + plural;
        } else {
            // Counts of 1000 and up are shown in whole thousands. 1000 and 1999 both give "1K",
            // and with no larger unit, 2500000 gives "2500K".
            formattedCount = count / 1000 + "K" + " " + label + plural;
        }
        return formattedCount;
    }

    public static void setVolumeForRatio(MediaPlayer mediaPlayer, int maxRatio, int currentRatio) {
        int diff = maxRatio - currentRatio;
        // Attenuation is log(diff)/log(maxRatio). With maxRatio 100: current 0 gives diff 100,
        // attenuation 1, volume 0; current 90 gives diff 10, attenuation 0.5, volume 0.5; current
        // 99 gives diff 1, full volume. A diff of 0 or less also means full volume. maxRatio 1 is
        // special-cased because log(1) is 0.
        float attenuation = diff <= 0 ? 0f
                : (maxRatio == 1 ? 1f : (float) (Math.log(diff) / Math.log(maxRatio)));
        // Both channels get the same level, so the fade never changes the left-right balance.
        mediaPlayer.setVolume(1 - attenuation, 1 - attenuation);
    }

    /**
     * Implemented in native code through JNI. The library that provides it must be loaded before
     * the first call, or UnsatisfiedLinkError is thrown.
     */
    public static native int convertVideoFrame(ByteBuffer src, ByteBuffer dest, int destFormat, int width, int height, int padding, int swap);
}
