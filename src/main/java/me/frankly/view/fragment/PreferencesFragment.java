/*
 * Settings screen with two switches and a link to blocked users. The anonymous-questions switch
 * saves to the server and updates the stored user only on success, while the mute switch is stored
 * locally at once. loadSettings applies the stored values to both switches without triggering
 * their listeners, and runs on creation and after a failed save.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.AllSettingsActivity;

public class PreferencesFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    UniversalUser userModel;
    private View rootView;
    private SwitchCompat anonymousSwitch, muteSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_preferences, container, false);
        // A stored current user must be present, because loadSettings reads from it.
        userModel = AppPreferences.getCurrentUser();
        rootView.findViewById(R.id.txt_blocked_users).setOnClickListener(this);
        muteSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_mute_notification);
        anonymousSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_anonymous_question);

        loadSettings();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Preferences");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_blocked_users:
                Fragment fragment = new UserListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("screen_mode", 1);
                fragment.setArguments(bundle);
                ((AllSettingsActivity) getActivity()).replaceFragment(fragment);

                break;
        }
    }

    /**
     * Detaching the listener around setChecked stops programmatic changes from reaching
     * onCheckedChanged and sending a server update. This is also what attaches the listener, so
     * the switches respond to the user only after loadSettings has run.
     */
    private void setCheckedSilently(CompoundButton view, boolean isChecked) {
        view.setOnCheckedChangeListener(null);
        view.setChecked(isChecked);
        view.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == anonymousSwitch) {
            saveAnonymousSetting(isChecked);
        }else if(buttonView == muteSwitch){
            // Muting is local only and takes effect immediately, with no server call.
            AppPreferences.setNotificationsMuted(isChecked);
        }
    }

    private void saveAnonymousSetting(boolean isChecked) {
        FranklyApi.updateUserSettings(activity, isChecked, new AnonymousSettingCallback(this, isChecked));
    }

    void loadSettings() {
        setCheckedSilently(anonymousSwitch, userModel.isAllow_anonymous_question());
        setCheckedSilently(muteSwitch, AppPreferences.isNotificationsMuted());
    }
}
