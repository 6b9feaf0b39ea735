/*
 * Screen where the user enters a three-digit PIN to verify a phone number, in a login, signup or
 * get-verified mode chosen by the viewmode argument. SmsReceiver can fill the PIN in, and
 * PinTextWatcher shows the verify button only at three characters. verifyPin either submits the
 * PIN directly in mode 2, through OtpVerifyCallback, or hands it to LoginActivity. ResendTimer
 * counts down and then makes the resend text clickable; the SMS receiver lives from onCreate to
 * onDestroy, and the soft-input mode is resize while the view exists.
 */
package me.frankly.view.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.view.activity.LoginActivity;

public class OtpVerifyFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private static final String TAG = OtpVerifyFragment.class.getSimpleName();

    private ResendTimer resendTimer;
    private SmsReceiver smsReceiver;
    /**
     * Countdown length in seconds from the arguments; the resend timer runs for secondsLeft * 1000
     * ms.
     */
    private int secondsLeft;
    /**
     * 0, 1 and 2 map to the login, signup and get-verified screen names in onCreate. Only mode 2
     * verifies through this fragment itself.
     */
    private int viewMode;
    private View rootView;
    EditText pinInput;
    TextView resendView;
    TextView verifyButton;
    private TextInputLayout pinLayout;
    private String name;
    String phone;
    /**
     * PinTextWatcher clears this before every edit, and SmsReceiver sets it after its setText. It
     * is therefore true only when the last change came from an SMS.
     */
    boolean autoFilled;
    /**
     * Creation time in ms, passed to LoginActivity with resend and call requests.
     */
    private Long startTime;
    private String screenName;
    /**
     * Set only when the host is a LoginActivity. The resend, call and non-mode-2 verify paths use
     * it.
     */
    private LoginActivity loginActivity;
    /**
     * Shared with OtpVerifyCallback for the success events; showError adds error details to it.
     */
    EventProperties eventProperties;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        smsReceiver = new SmsReceiver(this);
        // Registered for the fragment's whole life, so it also receives messages while the
        // fragment is paused; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter(
                "android.provider.Telephony.SMS_RECEIVED");
        activity.registerReceiver(smsReceiver, intentFilter);
        Bundle bundle = getArguments();
        name = bundle.getString("name");
        phone = bundle.getString("phone");
        secondsLeft = bundle.getInt("seconds_left");
        viewMode = bundle.getInt("viewmode");
        eventProperties = new EventProperties();
        // Any other viewmode leaves screenName null in the tracking events.
        switch (viewMode) {
            case 0:
                screenName = "login";
                break;
            case 1:
                screenName = "signup";
                break;
            case 2:
                screenName = "get verified";
                break;
        }
        eventProperties.screen_name = screenName;
        eventProperties.screen_type = screenName;
        Analytics.sendEvent(activity, "OTP init", eventProperties);
        // Resize mode is set for this screen, and onDestroyView switches back to pan mode.
        activity.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (smsReceiver != null) {
            getActivity().unregisterReceiver(smsReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(getActivity() instanceof LoginActivity) loginActivity = (LoginActivity) getActivity();
        // A root view kept from an earlier call is returned as-is, so the listeners and the timer
        // are set up only on the first inflation.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_sign_up_verify_phone,
                container, false);

        rootView.findViewById(R.id.btn_back).setOnClickListener(this);

        pinLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_pin);
        pinLayout.setErrorEnabled(true);
        pinInput = (EditText) rootView.findViewById(R.id.edit_text_pin);
        pinInput.setOnEditorActionListener(new PinEditorActionListener(this));
        pinInput.addTextChangedListener(new PinTextWatcher(this));
        verifyButton = (TextView) rootView.findViewById(R.id.tv_done);

        TextView typePinLabel = (TextView) rootView
                .findViewById(R.id.label_type_pin);
        // The label drops the first two characters of phone, so "ab1234" shows as "1234". phone
        // must have at least two characters.
        typePinLabel.setText(getString(R.string.type_your_pin, phone.substring(2,phone.length())));
        resendView = (TextView) rootView.findViewById(R.id.tv_resend);
        // The label starts at "60"; ResendTimer's ticks then replace it with the seconds actually
        // left.
        resendView.setText(getString(R.string.resend_otp_again_in, "60"));
        rootView.findViewById(R.id.tv_request_call).setOnClickListener(this);
        // Ticks once a second, so a seconds_left of 30 runs for 30000 ms. The resend text stays
        // unclickable until onFinish sets this fragment as its listener.
        resendTimer = new ResendTimer(this,secondsLeft * 1000, 1000);
        resendTimer.start();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.showKeyboard(activity, pinInput);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                navigateBack();
                break;
            // Reached only after ResendTimer.onFinish has set this listener. It calls
            // LoginActivity.signUpWithPhone again for the same phone and name.
            case R.id.tv_resend:
                loginActivity.signUpWithPhone(phone, name, true, viewMode, startTime
                        , screenName);
                break;
            case R.id.tv_request_call:
                loginActivity.verifyOtp(phone, name, startTime
                        , screenName);
                break;
            // tv_done has this listener only while the PIN has three characters, as set by
            // PinTextWatcher.
            case R.id.tv_done:
                pinLayout.setError("");
                verifyPin();
                break;
        }

    }

    /**
     * Called from the done button and from the keyboard's done action. A three-character PIN is
     * submitted here in mode 2 or passed to LoginActivity otherwise, and the countdown is
     * cancelled either way; any other length only shows an error.
     */
    void verifyPin() {
        pinLayout.setError("");
        String pin = pinInput.getText().toString();
        if (pin.length() == 3) {
            if (viewMode == 2)
                submitPin(pin);
            else
                loginActivity.loginWithPhone(phone, pin, name, viewMode, autoFilled);
            // Cancelling stops further ticks, so the resend text keeps its last value until
            // showError calls onFinish.
            resendTimer.cancel();
        } else {
            showError("Please enter a valid Pin",null);
        }
    }

    /**
     * A non-null error is shown in red under the PIN field. A non-null entityError logs an "OTP
     * error" event and makes resend available at once through the timer's onFinish. Both are
     * skipped once the fragment is detached.
     */
    public void showError(String error,String entityError) {
        if (isAdded()) {

            if (entityError != null) {
                resendTimer.onFinish();
                eventProperties.entity_error = entityError;
                if (autoFilled)
                    eventProperties.entity_type = "automatic";
                else
                    eventProperties.entity_type = "manual";
                Analytics.sendEvent(activity, "OTP error", eventProperties);
            }
            if (error != null) {
                // The colour int prints as eight ARGB hex digits, and substring(2) drops the
                // alpha. For example, FFE53935 becomes E53935 in the font tag.
                String hex = String.format("%X", getResources().getColor(R.color.red)).substring(2);
                pinLayout.setError(Html.fromHtml(String.format("<font color=\"#%s\">%s</font>", hex, error)));
            }
        }
    }

    public void submitPin(String pin) {
        // Without network nothing is sent. Otherwise the progress dialog shown here is dismissed
        // by OtpVerifyCallback's runnables on both success and error.
        if (FranklyApi.isNetworkAvailable(activity)) {
            activity.showProgress();
            FranklyApi.verifyPhoneOtp(activity, phone, pin, new OtpVerifyCallback(this));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

}
