/*
 * Full-screen camera tab tutorial: a tap on the root layout or on either sample card records that
 * the tutorial was shown and finishes the host activity.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.frankly.R;
import me.frankly.util.AppPreferences;

public class TutorialCameraTabFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the inflated view so the click listeners are bound only once.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.fragment_tutorial_camera_tab, container, false);
        rootView.findViewById(R.id.fragment_tutorial_camera_tab_root_lnrLyt).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_camera_tutorial_tab_rec_reply_cardVw).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_camera_tutorial_tab_rec_vlog_cardVw).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_tutorial_camera_tab_root_lnrLyt:
            case R.id.fragment_camera_tutorial_tab_rec_reply_cardVw:
            case R.id.fragment_camera_tutorial_tab_rec_vlog_cardVw:
                // The preference is saved before finish so it is recorded whichever of the three
                // views was tapped; other ids do nothing.
                AppPreferences.setCameraTabTutorialShown();
                activity.finish();
                break;
            default:
                break;
        }
    }
}
