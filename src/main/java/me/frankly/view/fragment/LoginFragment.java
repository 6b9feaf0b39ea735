/*
 * Runs a two-step sign-in. The first step validates the username and either starts phone sign-up
 * for a 10-digit number or slides in the password field. The second step validates the password
 * and hands both values to LoginActivity. The passwordStep flag and the visibility of the two
 * input layouts track which step is active, and navigateBack and showError both read that
 * visibility. Editor-action listeners and text watchers call back into the fragment, and the
 * social buttons delegate to LoginActivity.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.Analytics;
import me.frankly.util.SlideAnimations;
import me.frankly.view.BariolEditTextView;
import me.frankly.view.activity.LoginActivity;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText usernameEdit;
    private BariolEditTextView passwordEdit;
    private TextView forgotPasswordText;
    private ImageView loginIcon;
    private SignupDialog usernameDialog;
    /**
     * Set only when the host is a LoginActivity; the click and validation paths dereference it, so
     * the fragment expects that host.
     */
    private LoginActivity loginActivity;

    //Username and password steps; back from the password step returns to the username step
    TextInputLayout usernameLayout;
    TextInputLayout passwordLayout;

    /**
     * Chooses what the sign-in icon does: false validates the username, true submits the password.
     */
    private boolean passwordStep = false;

    /**
     * Static entry point so UsernameEditorActionListener can reach the private username
     * validation.
     */
    static void validateUsername(LoginFragment fragment) {
        fragment.validateUsernameAndContinue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventProperties properties = new EventProperties();
        // The screen type of the init event depends on whether record onboarding is active.
        if(AppPreferences.isRecordOnBoarding())
            properties.screen_type = "onboarding";
        else
            properties.screen_type = "login";

        properties.screen_name = "login";
        Analytics.sendEvent(activity, "Log in init", properties);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (activity instanceof LoginActivity) {
            loginActivity = (LoginActivity) activity;
        }

        View v = inflater.inflate(R.layout.fragment_sign_in, container, false);
        View backButton = v.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        usernameLayout = (TextInputLayout) v.findViewById(R.id.input_layout_username);
        passwordLayout = (TextInputLayout) v.findViewById(R.id.input_layout_password);

        // Error display is enabled on both layouts up front, so showError can set a message on
        // either one.
        usernameLayout.setErrorEnabled(true);
        passwordLayout.setErrorEnabled(true);

        usernameEdit = (EditText) v.findViewById(R.id.edit_text_username);
        usernameEdit.setOnEditorActionListener(new UsernameEditorActionListener(this));

        passwordEdit = (BariolEditTextView) v.findViewById(R.id.edit_text_password);
        passwordEdit.setBackListener(true, this);
        passwordEdit.setOnEditorActionListener(new PasswordEditorActionListener(this));

        loginIcon = (ImageView) v.findViewById(R.id.fragment_sign_in_login_btn);
        loginIcon.setOnClickListener(this);

        forgotPasswordText = (TextView) v.findViewById(R.id.tv_forgot_password);
        forgotPasswordText.setOnClickListener(this);

        View facebookButton = v.findViewById(R.id.tv_fb_login);
        facebookButton.setOnClickListener(this);

        View twitterButton = v.findViewById(R.id.tv_twitter_login);
        twitterButton.setOnClickListener(this);

        View googlePlusButton = v.findViewById(R.id.tv_gplus_login);
        googlePlusButton.setOnClickListener(this);

        usernameEdit.addTextChangedListener(new LoginUsernameWatcher(this));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));

        return v;
    }

    @Override
    public void onClick (View view) {
        switch (view.getId()) {
            case R.id.tv_gplus_login:
                loginActivity.startGoogleLogin();
                break;
            case R.id.tv_fb_login:
                loginActivity.showUpcomingFeature();
                break;
            case R.id.tv_twitter_login:
                loginActivity.startTwitterLogin();
                break;
            case R.id.tv_forgot_password:
                // The dialog and its arguments are built only on the first tap, so the username it
                // receives is the one typed at that moment; later taps reuse the same dialog.
                if (usernameDialog == null) {
                    usernameDialog = new SignupDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt("viewmode", 3);
                    bundle.putString("caption", getString(R.string.enter_username_email));
                    bundle.putString("user_name", usernameEdit.getText().toString());
                    usernameDialog.setArguments(bundle);
                    usernameDialog.setStyle(1, 0);
                }
                usernameDialog.show(activity.getSupportFragmentManager(), "addUserNameDialogFragment");
                break;
            case R.id.fragment_sign_in_login_btn:
                if (!passwordStep) {
                    validateUsernameAndContinue();
                } else {
                    submitPassword();
                }
                break;
            case R.id.btn_back:
                navigateBack();
                break;
            default:
                break;
        }
    }

    private void validateUsernameAndContinue() {
        String username = usernameEdit.getText().toString().trim();

        // Numeric input skips the six-character minimum, but empty input is always too short. For
        // example, 'abc' fails here, while '12345' goes on to the digit checks.
        if ((!AppHelper.isNumeric(username) && username.length() < 6) || username.length() == 0) {
            showError(getString(R.string.too_short));
        } else {
            // Only exactly 10 digits count as a phone number, and '91' is prefixed, so
            // '9876543210' is sent as '919876543210'. Fewer digits report missing digits; more
            // digits ask for letters.
            if (AppHelper.isNumeric(username)) {
                if (username.length() == 10)
                    loginActivity.signUpWithPhone("91" + username, null, false, 0, 0, "login");
                else if (username.length() < 10) {
                    showError(getString(R.string.missing_digits));
                } else
                    showError(getString(R.string.mix_some_letters));
            } else {
                // Non-numeric names of six or more characters move to the password step; the
                // username goes to LoginActivity only when the password is submitted.
                passwordStep = true;
                forgotPasswordText.setVisibility(View.VISIBLE);
                Animation slideInAnimation = SlideAnimations.slideInFromRight();
                Animation slideOutAnimation = SlideAnimations.slideOutToLeft();
                SlideAnimations.startWithListener(usernameLayout, slideOutAnimation, true, null);
                SlideAnimations.startWithListener(passwordLayout, slideInAnimation, false, null);

                // The login icon makes one full turn about its center over 1.5 seconds with an
                // overshoot, marking the change of step.
                final RotateAnimation sign_in_stamp = new RotateAnimation(
                        0,
                        360,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f);
                sign_in_stamp.setDuration(1500);
                sign_in_stamp.setInterpolator(new OvershootInterpolator());
                loginIcon.startAnimation(sign_in_stamp);
            }
        }
    }

    final void submitPassword() {
        String password = passwordEdit.getText().toString().trim();
        // The trimmed password must be at least six characters; the trimmed username is sent along
        // with it.
        if (password.length() < 6) {
            showError(getString(R.string.too_short));
        } else
            loginActivity.openPostByUser(usernameEdit.getText().toString().trim(), password);
    }

    public void showError(String errorText) {
        // Nothing is shown after the fragment is detached, when its resources and views can't be
        // used.
        if(isAdded()) {
            String colorRed = AppHelper.getHexColor(activity, R.color.red, true);
            // The error goes to whichever step's layout is visible, so the message appears under
            // the field being edited.
            if(usernameLayout.getVisibility() == View.VISIBLE) {
                usernameLayout.setError(Html.fromHtml(String.format("<font color=\"#%s\">%s</font>", colorRed, errorText)));
            } else {
                passwordLayout.setError(Html.fromHtml(String.format("<font color=\"#%s\">%s</font>", colorRed, errorText)));
            }
        }
    }

    //From the password step, back returns to the username step
    @Override
    public void navigateBack() {
        // On the password step, back returns to the username step instead of leaving. It clears
        // the flag, the error and the typed password, hides the forgot-password link, and plays
        // the slide and rotation in reverse.
        if(passwordLayout.getVisibility() == View.VISIBLE) {
            usernameLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.INVISIBLE);
            passwordStep = false;
            passwordLayout.setError("");
            forgotPasswordText.setVisibility(View.INVISIBLE);
            passwordEdit.setText("");
            Animation slideInAnimation = SlideAnimations.slideOutToRight();
            Animation slideOutAnimation = SlideAnimations.slideInFromLeft();
            SlideAnimations.startWithListener(usernameLayout, slideOutAnimation, false, null);
            SlideAnimations.startWithListener(passwordLayout, slideInAnimation, true, null);

            final RotateAnimation sign_in_stamp = new RotateAnimation(
                    360,
                    0,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            sign_in_stamp.setDuration(1500);
            sign_in_stamp.setInterpolator(new OvershootInterpolator());
            loginIcon.startAnimation(sign_in_stamp);
        } else {
            // From the username step, back hides the keyboard and lets the activity handle the
            // back press.
            AppHelper.hideKeyboard(usernameEdit, activity);
            loginActivity.onBackPressed();
        }
    }
}
