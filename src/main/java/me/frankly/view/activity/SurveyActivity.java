package me.frankly.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.view.fragment.AskFollowersFragment;
import me.frankly.view.fragment.SurveyDetailsFragment;
import me.frankly.view.fragment.SurveyDoneFragment;
import me.frankly.view.fragment.SurveyFormFragment;
import me.frankly.view.fragment.SurveyFragment;
import me.frankly.view.fragment.TutorialCameraTabFragment;
import me.frankly.view.fragment.VideoHelpFragment;

/**
 * Hosts the survey screens and the help screens opened through openSurvey. screen_mode picks the
 * screen: 0 the applicant form, 1 the position details, 3 the closing screen, 4 ask followers,
 * 5 a help video, 6 the camera tab tutorial; none (a survey card) the survey itself. Any other
 * mode has no screen here: the activity closes with the API failure message.
 */
public class SurveyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        if (getSupportFragmentManager().findFragmentById(R.id.root_fragment) == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            Fragment fragment = screenFor(extras);
            if (fragment == null) {
                FranklyApi.showToast(this, getString(R.string.error_api_failure));
                finish();
                return;
            }
            showFragment(fragment, extras, false);
        }
    }

    /**
     * Opens the screen the bundle's screen_mode names; back returns to the one before.
     */
    public void showScreen(Bundle bundle) {
        Fragment fragment = screenFor(bundle);
        if (fragment != null) {
            showFragment(fragment, bundle, true);
        }
    }

    private Fragment screenFor(Bundle bundle) {
        if (!bundle.containsKey("screen_mode")) {
            return new SurveyFragment();
        }
        switch (bundle.getInt("screen_mode")) {
            case 0:
                return new SurveyFormFragment();
            case 1:
                return new SurveyDetailsFragment();
            case 3:
                return new SurveyDoneFragment();
            case 4:
                return new AskFollowersFragment();
            case 5:
                return new VideoHelpFragment();
            case 6:
                return new TutorialCameraTabFragment();
            default:
                return null;
        }
    }

    private void showFragment(Fragment fragment, Bundle arguments, boolean addToBackStack) {
        fragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_fragment, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
