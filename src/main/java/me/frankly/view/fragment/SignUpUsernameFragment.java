/*
 * Runs a two-step sign-up form: a username checked for length, for digits only and with the
 * server, then a phone number sent together with the username to LoginActivity.signUpWithPhone.
 * viewMode selects the step, and animateViewMode switches the containers, texts, top image and
 * watched field. Username checks go through runnables posted with a delay on a Handler, and each
 * one compares its name with the current username, so stale work is dropped. Server replies arrive
 * through UsernameCheckCallback and update usernameAvailable, checkInProgress, pendingCheck and
 * the two name caches. Analytics events share one SignUpEventProperties object.
 */
package me.frankly.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.animations.ProgressWheel;
import me.frankly.model.tracking.SignUpEventProperties;
import me.frankly.util.AppHelper;
import me.frankly.util.Analytics;
import me.frankly.util.ContactHelper;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.LoginActivity;

public class SignUpUsernameFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = SignUpUsernameFragment.class.getSimpleName();
    private LoginActivity loginActivity;
    private View rootView;
    private EditText usernameEdit;
    EditText phoneEdit;
    private ImageView validationIcon;
    private TextInputLayout usernameLayout, phoneLayout;
    private TextView headingView, captionView;
    ImageView topImage;
    private ImageView nextButton;
    private RelativeLayout usernameContainer, phoneContainer;
    private TextWatcher usernameWatcher, phoneWatcher;
    /**
     * Trimmed text of the username field, kept up to date by UsernameTextWatcher; delayed checks
     * compare against it to see whether their name is still the one shown.
     */
    String username = "";

    /**
     * 0 is the username step and 1 the phone step; it starts from the "viewmode" argument and is
     * changed before each call to animateViewMode.
     */
    int viewMode;
    /**
     * Per-instance counters sent as the count of the "Username init" and "Phone init" events; both
     * start at 0, so the first event reports "1".
     */
    private int initCount, phoneInitCount;
    /**
     * Set once the first stored number is written, so returning to the phone step does not append
     * it a second time.
     */
    private boolean phonePrefilled;

    ProgressWheel progressWheel;
    SignUpEventProperties eventProperties;
    /**
     * Names that the server reported as taken or free, looked up by UsernameTextWatcher so that
     * retyping a checked name needs no request.
     */
    ArrayList<String> takenUsernames;
    ArrayList<String> availableUsernames;
    /**
     * Set only when the server or a cache says the current name is free; both ways out of the
     * username step require it.
     */
    boolean usernameAvailable;
    /**
     * Set when UsernameCheckTask sends a request and cleared when the request answers; while it is
     * set, the next button starts no new validation.
     */
    boolean checkInProgress;
    /**
     * Raised by CheckFailureRunnable and cleared by any edit, so retryPendingCheck repeats a
     * failed check at most once.
     */
    boolean pendingCheck;
    private Handler handler;
    private TextView skipView;
    private ImageView backButton;

    /**
     * Both labels must appear word for word in agreeText, because linkifySpan finds them with
     * indexOf and LegalLinkSpan chooses its URL by the same strings.
     */
    private final String termsLabel = "Terms & Conditions";
    private final String privacyLabel = "Privacy Policy";
    private final String agreeText = "I agree to the fantastic Terms & Conditions and Privacy Policy";
    private TextView agreeView;

    public SignUpUsernameFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loginActivity stays null when the fragment is hosted by any other activity.
        if ((activity instanceof LoginActivity)) {
            loginActivity = (LoginActivity) activity;
        }
        // A missing "viewmode" argument reads as 0, the username step.
        viewMode = getArguments().getInt("viewmode");
        eventProperties = new SignUpEventProperties();
        // initCount starts at 0, so this first "Username init" event reports count "1".
        initCount++;
        eventProperties.count = initCount + "";
        Analytics.sendEvent(activity, "Username init", eventProperties);

        // The caches and both watchers are built once per instance, so onCreateView and
        // animateViewMode attach and detach the same watcher objects.
        availableUsernames = new ArrayList<>();
        takenUsernames = new ArrayList<>();
        usernameWatcher = new UsernameTextWatcher(this);
        phoneWatcher = new PhoneTextWatcher(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is built only once; a later call returns the kept rootView, so listeners are
        // not attached twice and the typed text stays.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_sign_up_username, container, false);

        usernameEdit = (EditText) rootView.findViewById(R.id.edit_text_username);
        phoneEdit = (EditText) rootView.findViewById(R.id.edit_text_phone);
        validationIcon = (ImageView) rootView.findViewById(R.id.iv_validation);
        nextButton = (ImageView) rootView.findViewById(R.id.iv_next);
        nextButton.setOnClickListener(this);
        skipView = (TextView) rootView.findViewById(R.id.tv_skip);
        skipView.setOnClickListener(this);

        View alreadyRegistered = rootView.findViewById(R.id.root_already_registered);
        alreadyRegistered.setOnClickListener(this);

        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        usernameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_username);
        phoneLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_phone);

        usernameContainer = (RelativeLayout) rootView.findViewById(R.id.root_edit_text_username);
        phoneContainer = (RelativeLayout) rootView.findViewById(R.id.root_phone_number);
        usernameLayout.setHint(getString(R.string.choose_user_name));
        usernameLayout.setErrorEnabled(true);
        phoneLayout.setHint(getString(R.string.phone_number));
        phoneLayout.setErrorEnabled(true);

        usernameEdit.setOnEditorActionListener(new UsernameImeListener(this));
        phoneEdit.setOnEditorActionListener(new PhoneImeListener(this));

        // Only the field for the current step gets its watcher, so typing in the hidden field
        // starts no validation.
        if (viewMode == 0) {
            usernameEdit.addTextChangedListener(usernameWatcher);
            phoneEdit.removeTextChangedListener(phoneWatcher);
        } else {
            usernameEdit.removeTextChangedListener(usernameWatcher);
            phoneEdit.addTextChangedListener(phoneWatcher);
        }

        headingView = (TextView) rootView.findViewById(R.id.tv_heading_username);
        captionView = (TextView) rootView.findViewById(R.id.tv_caption_username);

        topImage = (ImageView) rootView.findViewById(R.id.iv_top_username);
        progressWheel = (ProgressWheel) rootView.findViewById(R.id.progress_wheel);
        agreeView = (TextView) rootView.findViewById(R.id.txv_i_agree);

        skipView.setOnClickListener(this);

        SpannableStringBuilder ssb = new SpannableStringBuilder(this.agreeText);

        linkifySpan(ssb, this.termsLabel);
        linkifySpan(ssb, this.privacyLabel);

        // LinkMovementMethod is needed for taps on a ClickableSpan to reach LegalLinkSpan.onClick.
        agreeView.setMovementMethod(LinkMovementMethod.getInstance());
        agreeView.setText(ssb);

        // A Handler made here is bound to the main thread, so the delayed validation runnables run
        // on the UI thread.
        handler = new Handler();

        return rootView;
    }


    /**
     * Plays the change to the step that callers have already put in viewMode. The texts and
     * containers cross-fade with 400 ms stages, and the next button spins once over 1500 ms,
     * backward for the username step and forward for phone. The watcher moves to the field now
     * shown, and the top image animates out and back in with that step's drawable.
     */
    final void animateViewMode() {
        Animation shrinkAnimation = AnimationUtils.loadAnimation(activity, R.anim.simple_grow_rev);
        Animation growAnimation = AnimationUtils.loadAnimation(activity, R.anim.simple_grow);
        int resource = (viewMode == 0) ? R.drawable.img_username : R.drawable.img_phone;

        if (viewMode == 0) {
            crossFadeText(headingView, getString(R.string.welcome), 400);
            crossFadeText(captionView, getString(R.string.you_d_like_to_be), 400);
            crossFadeViews(phoneContainer, usernameContainer, 400);
            usernameEdit.addTextChangedListener(usernameWatcher);
            phoneEdit.removeTextChangedListener(phoneWatcher);

            Animation rotateAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1500);
            rotateAnimation.setInterpolator(new OvershootInterpolator());
            nextButton.startAnimation(rotateAnimation);

            // Every return to the username step counts as another "Username init" event.
            initCount++;
            eventProperties.count = initCount + "";
            Analytics.sendEvent(activity, "Username init", eventProperties);
            agreeView.setVisibility(View.VISIBLE);
            skipView.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        } else if (viewMode == 1) {
            phoneInitCount++;
            eventProperties.count = phoneInitCount + "";
            Analytics.sendEvent(activity, "Phone init", eventProperties);
            crossFadeText(headingView, getString(R.string.label_verify_phone_title), 400);
            crossFadeText(captionView, getString(R.string.label_verify_phone_caption), 400);
            crossFadeViews(usernameContainer, phoneContainer, 400);

            Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1500);
            rotateAnimation.setInterpolator(new OvershootInterpolator());
            nextButton.startAnimation(rotateAnimation);

            usernameEdit.removeTextChangedListener(usernameWatcher);
            phoneEdit.addTextChangedListener(phoneWatcher);

            skipView.setVisibility(View.VISIBLE);
            agreeView.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
            // prefill the first known number, without its +91 prefix
            ArrayList<String> listNumbers = JsonUtils.fromJson(
                    ContactHelper.decrypt(ContactHelper.getNumbersWithCountryCodeJson(activity)),
                    ArrayList.class
            );

            // The first stored number is appended once to whatever the field already holds. A leading
            // "+91" is stripped, e.g. "+919876543210" becomes "9876543210".
            if (!phonePrefilled && listNumbers.size() > 0) {
                phonePrefilled = true;
                String pNumber = listNumbers.get(0).trim();
                if (pNumber.startsWith("+91")) {
                    pNumber = pNumber.substring(3);
                }
                phoneEdit.setText(phoneEdit.getText() + pNumber);
            }

            // Replaces any earlier error on the phone layout with empty text, since viewMode is
            // already 1 here.
            showError("", true);
            // The cursor goes to the end of the text, after any prefilled digits.
            phoneEdit.setSelection(phoneEdit.getText().length());
            phoneEdit.requestFocus();
        }

        // The drawable is changed only when the out animation ends, through
        // ImageSwapAnimationListener, which then starts growAnimation.
        shrinkAnimation.setAnimationListener(new ImageSwapAnimationListener(this, resource, growAnimation));
        topImage.startAnimation(shrinkAnimation);
    }


    /**
     * Fades fadeOut, then FadeSwapAnimationListener hides it, shows fadeIn and fades that in; the
     * whole swap takes twice duration, 800 ms for the 400 passed in.
     */
    private void crossFadeViews(final View fadeOut, final View fadeIn, int duration) {
        Animation animIn = new AlphaAnimation(0, 1);
        animIn.setDuration(duration);

        Animation animOut = new AlphaAnimation(1, 0);
        animOut.setAnimationListener(new FadeSwapAnimationListener(this, fadeOut, fadeIn, animIn));
        animOut.setDuration(duration);

        fadeOut.startAnimation(animOut);
    }

    /**
     * Same two-stage fade for a single TextView, with the text replaced between the stages by
     * TextSwapAnimationListener.
     */
    private void crossFadeText(final TextView view, final String newText, int duration) {
        Animation animIn = new AlphaAnimation(0, 1);
        animIn.setDuration(duration);

        Animation animOut = new AlphaAnimation(1, 0);
        animOut.setAnimationListener(new TextSwapAnimationListener(this, view, newText, animIn));
        animOut.setDuration(duration);

        view.startAnimation(animOut);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next:
                if (viewMode == 0) {
                    // A tap on a free name moves to the phone step; before that, a tap starts
                    // validation unless a request is already out.
                    if (usernameAvailable) {
                        viewMode = 1;
                        animateViewMode();
                        // count is cleared, so this event carries no init counter.
                        eventProperties.count = null;
                        Analytics.sendEvent(activity, "Username added", eventProperties);
                    } else if (!checkInProgress) {
                        validateUsername(username);
                    }
                } else if (viewMode == 1) {
                    submitPhone();
                }
                break;
            case R.id.root_already_registered:
                AppHelper.hideKeyboard(usernameEdit, activity);
                loginActivity.showFragment(1, null, true);
                break;
            case R.id.btn_back:
                navigateBack();
                break;
            case R.id.tv_skip:
                if (viewMode == 1) {
                    eventProperties.count = null;
                    Analytics.sendEvent(activity, "Phone skipped", eventProperties);
                    // Skipping the phone step hands only the username to loadContestById.
                    loginActivity.loadContestById(username);
                }
                break;
        }
    }

    /**
     * Rules run in order: blank, shorter than 6, then all digits, then the server check. A blank
     * name fails at once, the two local rules report after 1000 ms, and the server task runs after
     * 500 ms. Each delayed runnable acts only if the name has not changed by then. For example,
     * "abc" (3 characters) posts a ShortUsernameRunnable.
     */
    void validateUsername(String username) {
        if (username == null || username.length() == 0) {
            setValidationIcon(true, false);
            eventProperties.userNameFailsCount++;
            showError(getString(R.string.error_username_blank), true);
            return;
        }

        if (username.length() < 6) {
            handler.postDelayed(new ShortUsernameRunnable(this, username), 1000);
            return;
        }

        if (AppHelper.isNumeric(username)) {
            handler.postDelayed(new DigitsOnlyUsernameRunnable(this, username), 1000);
            return;
        }

        // The icon is hidden while the check waits; the spinner appears once the task runs.
        setValidationIcon(false, false);
        handler.postDelayed(new UsernameCheckTask(this, username), 500);
    }

    final void submitPhone() {
        // The number is the trimmed text after its first four characters. For example, a
        // 14-character field whose last ten characters are digits sends "91" plus those ten, while
        // a 13-character field shows the phone error.
        String mobileNo = phoneEdit.getText().toString().trim().substring(4);
        if (mobileNo.length() != 10) {
            showError(getResources().getString(R.string.error_phone_no_blank), true);
        } else if (AppHelper.isNumeric(mobileNo)) {
            loginActivity.signUpWithPhone("91" + mobileNo, username, false, 1, 0L, "signup");
        } else {
            showError(getResources().getString(R.string.error_phone_no_blank), true);
        }
    }

    /**
     * Sets the message as the error of the active step's layout, coloured with an HTML font tag:
     * green when errorSet is false, red when it is true. The colour int is printed as hex and its
     * first two digits, the alpha, are dropped; for example, 0xFF4CAF50 gives "FF4CAF50" and then
     * "4CAF50". Calls made while the fragment is detached are ignored.
     */
    public void showError(String error, boolean errorSet) {
        if (isAdded()) {
            String color;
            if (!errorSet) {
                color = String.format("%X", getResources().getColor(R.color.sign_up_green)).substring(2);
            } else {
                color = String.format("%X", getResources().getColor(R.color.red)).substring(2);
            }

            if (viewMode == 1) {
                phoneLayout.setError(Html.fromHtml(String.format("<font color=\"#%s\">%s</font>", color, error)));
            } else {
                usernameLayout.setError(Html.fromHtml(String.format("<font color=\"#%s\">%s</font>", color, error)));
            }
        }
    }

    public void clearPhone() {
        phoneEdit.setText("");
    }

    /**
     * Covers label with three spans: black at alpha 138 of 255 (about 54%), bold, and a
     * LegalLinkSpan. "Terms & Conditions" spans indexes 25 to 43. A label not found in agreeText
     * gets no spans.
     */
    private void linkifySpan(SpannableStringBuilder ssb, String label) {
        int start = this.agreeText.indexOf(label);
        if (start >= 0) {
            int end = start + label.length();
            int black = Color.argb(138, 0, 0, 0);
            ForegroundColorSpan fcs = new ForegroundColorSpan(black);
            StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
            LegalLinkSpan cs = new LegalLinkSpan(this, label);

            ssb.setSpan(fcs, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(cs, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(bss, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    @Override
    public void navigateBack() {
        // From the phone step it goes back to the username step and restores the free status and
        // icon; from the username step it logs "Sign up closed" and finishes the activity.
        if (viewMode == 1) {
            viewMode = 0;
            animateViewMode();
            usernameEdit.requestFocus();
            showError(getString(R.string.user_name_available), false);
            validationIcon.setVisibility(View.VISIBLE);
            validationIcon.setBackgroundResource(R.drawable.ic_username_available);
        } else {
            eventProperties.count = null;
            Analytics.sendEvent(activity, "Sign up closed", eventProperties);
            activity.finish();
        }
    }

    void setValidationIcon(boolean enable, boolean available) {
        // When enable is false the icon is hidden whatever available is; otherwise available picks
        // the available or unavailable drawable.
        if (!enable) {
            validationIcon.setVisibility(View.INVISIBLE);
        } else {
            int icon = available ? R.drawable.ic_username_available : R.drawable.ic_username_unavailable;
            validationIcon.setBackgroundResource(icon);
            validationIcon.setVisibility(View.VISIBLE);
        }
    }

    public void retryPendingCheck() {
        if (pendingCheck) {
            // The flag is cleared before the check runs again, so a second call does nothing until
            // another failure raises it.
            pendingCheck = false;
            validateUsername(username);
        }
    }

}
