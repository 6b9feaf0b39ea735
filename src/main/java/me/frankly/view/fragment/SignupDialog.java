/*
 * A dialog whose mode comes from the "viewmode" argument: 0 confirms a username, 1 verifies a
 * phone number by OTP, and 2 confirms a username and then moves on to phone verification. Mode 3,
 * and any other value, shows the forgot-password field filled from the "user_name" argument. One
 * layout holds every field, and the mode decides which are visible and what the next button does.
 * Requests go through FranklyApi with small callback classes that post runnables back to this
 * dialog's package-visible fields; those runnables close the progress indicator the dialog shows
 * before each request. The host hears of results through an optional ItemListener, and all
 * analytics events share one EventProperties object.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.ui.dialog.profile.ItemListener;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.ContactHelper;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.BaseActivity;

public class SignupDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener {
    /**
     * Optional; each use checks it for null first.
     */
    ItemListener listener;
    /**
     * Set only when the host activity is a BaseActivity; the dialog's many calls on it assume such
     * a host.
     */
    BaseActivity activity;
    private TextView headingView, captionView;
    /**
     * The callback runnables and ButtonColorWatcher show and hide messages here.
     */
    TextView errorView;
    EditText usernameField;
    private EditText phoneField, passwordField;
    /**
     * Its text colour shows readiness: the theme colour once the input is long enough, the dimmed
     * _24 colour otherwise.
     */
    TextView nextButton;
    private String caption;
    private RelativeLayout phoneLayout;
    /**
     * Current user from preferences; SignupUsernameUpdateCallback updates and saves it.
     */
    UniversalUser user;
    /**
     * Fixed in onCreate; it picks the visible fields, the next-button action, the keyboard target
     * and the analytics screen name.
     */
    int viewMode;
    private static final String TAG = SignupDialog.class.getSimpleName();
    EventProperties eventProperties;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = AppPreferences.getCurrentUser();
        Activity hostActivity = getActivity();
        if (hostActivity instanceof BaseActivity) {
            activity = (BaseActivity) hostActivity;
        }
        // getArguments() must not be null, so the dialog must be created with arguments; a missing
        // "viewmode" key reads as 0.
        viewMode = getArguments().getInt("viewmode");
        caption = getArguments().getString("caption");
        eventProperties = new EventProperties();
        // A mode outside 0 to 3 leaves screen_name unset.
        switch (viewMode) {
            case 1:
                eventProperties.screen_name = "get verified";
                break;
            case 0:
            case 2:
                //Wants to add username
                eventProperties.screen_name = "confirm username";
                break;
            case 3:
                eventProperties.screen_name = "forgot password";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12 is the request code used when LoginActivity is started for OTP entry
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            if (listener != null)
                listener.onPhoneVerified();
            // The follow-up alert appears only when the dialog was opened with the
            // you_d_like_to_be caption.
            if (caption != null && caption.equals(getString(R.string.you_d_like_to_be))) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                builder.setTitle(getString(R.string.you_just_verified));
                builder.setMessage(getString(R.string.exclusive_features));
                builder.setPositiveButton(getString(R.string.explore), new VerifiedDialogDismissListener(this));
                builder.show();
            }
            // The dialog closes after every successful verification, whether or not the alert was
            // shown.
            dismiss();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_user_name, container, false);
        usernameField = (EditText) view.findViewById(R.id.edit_text_signup);
        nextButton = (TextView) view.findViewById(R.id.btn_next);
        headingView = (TextView) view.findViewById(R.id.tv_heading);
        captionView = (TextView) view.findViewById(R.id.tv_caption);
        phoneField = (EditText) view.findViewById(R.id.edit_text_phone);
        passwordField = (EditText) view.findViewById(R.id.edit_text_forgot_pass);
        phoneLayout = (RelativeLayout) view.findViewById(R.id.root_phone_number);
        errorView = (TextView) view.findViewById(R.id.tv_error);
        nextButton.setOnClickListener(this);

        // An empty or missing caption keeps the text from the layout.
        if (caption != null && !caption.equals("")) {
            captionView.setText(caption);
        }

        if (viewMode == 1) {
            showPhoneVerification();
        } else if (viewMode == 0) {
            nextButton.setText(AppHelper.capitalizeWords(getString(R.string.label_done)));
            usernameField.setText(user.getUsername());
            // A prefilled username of 6 or more characters lights the button at once, matching the
            // 6-character watcher added below.
            if (usernameField.getText().length() > 5)
                nextButton.setTextColor(getResources().getColor(R.color.app_theme_color));
        } else if (viewMode == 2) {
            nextButton.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            usernameField.setText(user.getUsername());
            if (usernameField.getText().length() > 5)
                nextButton.setTextColor(getResources().getColor(R.color.app_theme_color));
        } else {
            //FORGOT PASSWORD
            usernameField.setVisibility(View.INVISIBLE);
            passwordField.setVisibility(View.VISIBLE);
            String username = getArguments().getString("user_name");
            passwordField.setText(username);
            nextButton.setText(AppHelper.capitalizeWords(getString(R.string.label_done)));
            // In forgot-password mode the button lights at 6 or more characters.
            addLengthWatcher(6, passwordField, false);
            passwordField.setOnEditorActionListener(new ForgotPasswordEditorListener(this));
        }
        // The username watcher and editor listener are added in every mode, even when the username
        // field is hidden.
        addLengthWatcher(6, usernameField, false);
        usernameField.setOnEditorActionListener(new UsernameEditorListener(this));

        TextView whyPhoneText = (TextView) view.findViewById(R.id.tv_why_phone);
        whyPhoneText.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mode 2, and any mode other than 0, 1 or 3, opens no keyboard here.
        if (viewMode == 0)
            AppHelper.showKeyboard(activity, usernameField);
        else if (viewMode == 1)
            AppHelper.showKeyboard(activity, phoneField);
        else if (viewMode == 3)
            AppHelper.showKeyboard(activity, passwordField);
        //Just to make sure appropriate color is set when the view is recreated but dialog box is already shown
        if (phoneField.getText().toString().length() == 10 || usernameField.getText().toString().trim().length() >= 6 || passwordField.getText().toString().trim().length() >= 6)
            nextButton.setTextColor(getResources().getColor(R.color.app_theme_color));
        else
            nextButton.setTextColor(getResources().getColor(R.color.app_theme_color_24));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // In mode 2 the button saves the username only while its label equals the next
                // string; once showPhoneVerification sets the done label, clicks fall to the OTP
                // branch. Mode 1 also ends up there.
                if (viewMode == 0 || ((viewMode == 2) && nextButton.getText().equals(getString(R.string.next)))) {
                    saveUsername(usernameField.getText().toString().trim());
                } else if (viewMode == 3) {
                    requestForgotPassword();
                } else {
                    // The typed number is stored for the button-click event sent just below.
                    eventProperties.entity_discription = phoneField.getText().toString();
                    requestOtp();
                }
                // Sent after the action in every branch, with code 3 for the next button.
                Analytics.sendButtonClick(activity, 3, eventProperties);
                break;
            case R.id.tv_why_phone:
                Analytics.sendButtonClick(activity, 8, eventProperties);
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                builder.setTitle(getString(R.string.help_us_help_you));
                builder.setMessage(getString(R.string.why_phone));
                // Closes only the help alert; the signup dialog stays open.
                builder.setPositiveButton(getString(R.string.got_it), new DismissClickListener(this));
                builder.show();
                break;
        }
    }

    final void requestOtp() {
        // Checked before any request: fewer than 10 characters shows missing_digits, and
        // non-numeric text shows invalid_phone. Example: "98765" fails on length, while
        // "98765abcde" passes the length check and fails the numeric one.
        String phone = phoneField.getText().toString().trim();
        if (phone.length() < 10) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(getString(R.string.missing_digits));
            return;
        }
        if (!AppHelper.isNumeric(phone)) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(getString(R.string.invalid_phone));
            return;
        }
        // OtpResponseRunnable or OtpErrorRunnable closes this progress indicator.
        activity.showProgress();
        // The server gets the number with the 91 prefix, while the callback keeps the bare digits.
        FranklyApi.registerWithPhone(activity, "91" + phone, null, new OtpRequestCallback(this, phone));
    }

    final void requestForgotPassword() {
        String failureReason;
        String newPassword = passwordField.getText().toString().trim();
        // Trimmed input under 6 characters shows too_short and sends nothing.
        if (newPassword.length() < 6)
            failureReason = getString(R.string.too_short);
        else {
            activity.showProgress();
            // ForgotPasswordCallback's runnables close the progress indicator on both success and
            // error.
            FranklyApi.checkUsernameAvailability(activity, newPassword, new ForgotPasswordCallback(this));
            return;
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(failureReason);
    }

    void saveUsername(String username) {
        // If validateUsername rejects the name, nothing is sent and no progress is shown.
        if (!AppHelper.validateUsername(activity, username, null))
            return;
        activity.showProgress();
        if (!FranklyApi.checkNetworkConnected(activity))
            return;
        // The callback keeps the username so the success path can store it on the user.
        FranklyApi.updateUsername(activity, username, new SignupUsernameUpdateCallback(this, username));
    }

    /**
     * Switches the dialog to the phone step; onCreateView calls it in mode 1, and
     * UsernameSuccessRunnable calls it after a mode 2 username save.
     */
    final void showPhoneVerification() {
        headingView.setText(getString(R.string.get_verified));
        if (caption != null)
            captionView.setText(caption);
        else
            captionView.setText(getString(R.string.lets_find_your_friends));
        nextButton.setText(AppHelper.capitalizeWords(getString(R.string.label_done)));
        phoneLayout.setVisibility(View.VISIBLE);
        usernameField.setVisibility(View.INVISIBLE);
        // The device's phone numbers go through a serialize and parse round trip to give a list;
        // null or empty means no prefill.
        ArrayList<String> contacts = JsonUtils.fromJson(ContactHelper.serializeNumbers(ContactHelper.getPhoneNumbers(activity)), ArrayList.class);
        if (contacts != null && contacts.size() > 0) {
            // Prefill with the first number
            String contact = contacts.get(0).trim();
            // Keeps the last 10 characters, e.g. "+919876543210" with 13 characters becomes
            // "9876543210".
            if (contact.length() > 10)
                contact = contact.substring(contact.length() - 10); // Truncate the country code
            phoneField.setText(contact);
            // A shorter number is still filled in but leaves the button dimmed.
            if (contact.length() == 10)
                nextButton.setTextColor(getResources().getColor(R.color.app_theme_color));
        }
        // The phone number must be exactly 10 characters to light the button.
        addLengthWatcher(10, phoneField, true);
        AppHelper.showKeyboard(activity, phoneField);
        phoneField.setOnEditorActionListener(new PhoneEditorListener(this));
        Analytics.sendEvent(activity, "Phone init", eventProperties);
    }

    /**
     * Each call adds one more watcher to the field; requireExact chooses exact length (phone) or a
     * minimum (username, forgot password).
     */
    private void addLengthWatcher(int length, EditText editText, boolean requireExact) {
        editText.addTextChangedListener(new ButtonColorWatcher(this, requireExact, length));
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The cancel is logged as button code 2 before the host is told.
        Analytics.sendButtonClick(activity, 2, eventProperties);
        if (listener != null)
            listener.onDialogCancelled();
    }
}
