/*
 * Settings screen for the signed-in account. When the view is built it reads the current user from
 * AppPreferences and uses that user's flags to show the verify-phone and switch-account entries
 * and to choose the password label. Clicks go through onClick to input dialogs, user-list
 * fragments, find-friends or a logout confirmation. updateUsername and updatePassword show
 * progress and start FranklyApi requests whose callbacks receive the open dialog. One SignupDialog
 * instance serves verification and reports back through the LoginListener methods, and
 * verifyPending records whether find-friends should open once login succeeds.
 */
package me.frankly.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.ui.dialog.auth.LoginListener;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.AllSettingsActivity;
import me.frankly.view.activity.LoginActivity;

public class AccountSettingsFragment extends BaseFragment implements View.OnClickListener, LoginListener {
    View rootView;
    /**
     * Snapshot of the user taken in onCreateView; the find-friends branch rereads AppPreferences
     * instead, so it sees a verification completed since then.
     */
    UniversalUser user;
    private SignupDialog addUserNameDialog;
    /**
     * Mode values passed to showInputDialog and on to PasswordSubmitListener; 0 selects the
     * username dialog and any other value selects the password dialog.
     */
    static int CHANGE_USERNAME_MODE = 0;
    static int CHANGE_PASSWORD_MODE = 1;
    private EventProperties eventProperties;
    TextView passwordText;
    /**
     * True only while a find-friends click is waiting for phone verification through the
     * SignupDialog.
     */
    private boolean verifyPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.fragment_setting_account, container, false);
        eventProperties = new EventProperties();
        eventProperties.screen_name = "settings";
        eventProperties.screen_type = "account";
        user = AppPreferences.getCurrentUser();
        // Verification is offered only while the phone is unconfirmed; otherwise the entry is left
        // as inflated and has no click listener.
        if (!user.isPhone_confirmed()) {
            rootView.findViewById(R.id.txt_get_verified).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.txt_get_verified).setOnClickListener(this);
        }
        rootView.findViewById(R.id.txt_change_username).setOnClickListener(this);
        passwordText = (TextView) rootView.findViewById(R.id.txt_change_password);
        passwordText.setOnClickListener(this);
        if (user.isPassword_set()) {
            passwordText.setText(R.string.change_password);
        } else {
            passwordText.setText(R.string.set_password);
        }
        rootView.findViewById(R.id.txt_find_friends).setOnClickListener(this);
        rootView.findViewById(R.id.txt_people_i_follow).setOnClickListener(this);
        rootView.findViewById(R.id.txt_people_follow_me).setOnClickListener(this);
        // Unconfirmed users get a switch-account link whose HTML renders an italic "Not <username>
        // ?" line above an underlined login prompt.
        if (!user.isUser_confirmed()) {
            TextView switchAccountView = (TextView) rootView.findViewById(R.id.txt_switch_account);
            String msg = "<i>Not " + user.getUsername() + " ?</i>";
            switchAccountView.setText(Html.fromHtml(msg + "<br/><u>Login with other account</u>"));
            switchAccountView.setVisibility(View.VISIBLE);
            switchAccountView.setOnClickListener(this);
        }
        rootView.findViewById(R.id.txt_logout).setOnClickListener(this);
        // One SignupDialog is built per view and reused by both the verify and find-friends
        // entries, with this fragment as its LoginListener; setStyle(1, 0) is
        // DialogFragment.STYLE_NO_TITLE with the default theme.
        this.addUserNameDialog = new SignupDialog();
        this.addUserNameDialog.setStyle(1, 0);
        this.addUserNameDialog.setListener(this);
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.account_stngs_lbl));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_switch_account:
                // The switch-account flow passes viewmode 0 to LoginActivity, while the
                // SignupDialog uses viewmode 1 for verification.
                Intent i = new Intent(activity, LoginActivity.class);
                i.putExtra("viewmode", 0);
                startActivity(i);
                break;
            case R.id.txt_get_verified:
                Bundle args = new Bundle();
                // Cleared so that finishing verification from this entry does not also open
                // find-friends in onLoginSucceeded.
                this.verifyPending = false;
                args.putInt("viewmode", 1);
                args.putString("caption", getString(R.string.to_unleash_awesome));
                this.addUserNameDialog.setArguments(args);
                this.addUserNameDialog.show(activity.getSupportFragmentManager(), "addUserNameDialogFragment");
                break;
            case R.id.txt_change_username:
                showInputDialog(getString(R.string.change_username), CHANGE_USERNAME_MODE, false);
                break;
            case R.id.txt_change_password:
                if (user.isPassword_set()) {
                    showInputDialog(getString(R.string.change_password), CHANGE_PASSWORD_MODE, false);
                } else {
                    showInputDialog(getString(R.string.set_password), CHANGE_PASSWORD_MODE, false);
                }
                break;
            case R.id.txt_find_friends:
                // The click is logged before the verification check, so it is counted even when
                // the dialog interrupts the flow.
                Analytics.sendButtonClick(activity,
                        5,
                        this.eventProperties);
                // Reads the user fresh from preferences rather than from the cached field, so a
                // phone verified earlier on this screen goes straight through.
                if (!AppPreferences.getCurrentUser().isPhone_confirmed()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("viewmode", 1);
                    bundle.putString("caption", activity.getString(R.string.find_friends));
                    this.addUserNameDialog.setArguments(bundle);
                    this.addUserNameDialog.show(activity.getSupportFragmentManager(),
                            "addUserNameDialogFragment");
                    // Set after show(); onLoginSucceeded later opens find-friends, and the return
                    // skips the direct open below.
                    this.verifyPending = true;
                    return;
                }
                activity.openFindFriends();
                break;
            case R.id.txt_people_i_follow:
                // The following list opens with screen_mode 2 and no userId, while the followers
                // list uses screen_mode 3 plus the current user's id. Both casts require the host
                // activity to be AllSettingsActivity, and any other host throws
                // ClassCastException.
                Fragment userListFragment = new UserListFragment();
                Bundle followingArgs = new Bundle();
                followingArgs.putInt("screen_mode", 2);
                userListFragment.setArguments(followingArgs);
                ((AllSettingsActivity) getActivity()).replaceFragment(userListFragment);
                break;
            case R.id.txt_people_follow_me:
                Fragment peopleFollowMeList = new UserListFragment();
                Bundle followersArgs = new Bundle();
                followersArgs.putInt("screen_mode", 3);
                followersArgs.putString("userId", AppPreferences.getUserId());
                peopleFollowMeList.setArguments(followersArgs);
                ((AllSettingsActivity) getActivity()).replaceFragment(peopleFollowMeList);
                break;
            case R.id.txt_logout:
                // Checks run in order. No network blocks logout outright. An unconfirmed user is
                // asked to set a password first. Pending uploads bring up a data-loss warning.
                // Only otherwise does the plain confirmation appear.
                if (!FranklyApi.isNetworkConnected(activity)) {
                    FranklyApi.showErrorMessage(this.activity, "There seems to be a network issue. Can't log you out at the moment.");
                } else if (!this.user.isUser_confirmed()) {
                    showSetPasswordPrompt(getString(R.string.label_miss_you), getString(R.string.set_password_before_logout));
                } else if (AppPreferences.getPendingAnswers() != null && AppPreferences.getPendingAnswers().getPendingUploads() != null && AppPreferences.getPendingAnswers().getPendingUploads().size() != 0) {
                    showLogoutConfirm("Are you sure?", "Your answers are still being uploaded. Logging out will delete them forever.");
                } else {
                    showLogoutConfirm("Don't leave us yet!", "Logging out will make you miss out on some awesome stories. Are you sure?");
                }
                break;
        }
    }

    /**
     * Builds an AlertDialog holding one EditText for a new username or password. The real positive
     * handler is attached only after show(), because AlertDialog creates its buttons then. Setting
     * a View.OnClickListener directly on the button also bypasses the builder's auto-dismiss, so
     * closing the dialog is left to PasswordSubmitListener, which is handed the dialog.
     * setPassword is forwarded unchanged to that listener.
     */
    void showInputDialog(String title, int mode, boolean setPassword) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle(title);
        EditText input = new EditText(activity);
        // The EditText sits inside a FrameLayout so that its 10dp left, top and right margins
        // apply inside the dialog's content area.
        int padding = AppHelper.dpToPixels((Context) activity, 10);
        input.setBackgroundResource(R.drawable.bg_edttxt);
        input.setSingleLine();
        FrameLayout container = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding, padding, 0);
        input.setLayoutParams(params);
        container.addView(input);
        builder.setView(container);

        // Username mode pre-fills the current name and caps its length at the max_length_username
        // resource; password mode applies no filter and shows only a hint.
        if (mode == CHANGE_USERNAME_MODE) {
            input.setText(user.getUsername());
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.max_length_username));
            input.setFilters(FilterArray);
        } else {
            input.setHint("At least 6 characters.");
        }

        // Placeholder so the positive button exists; its clicks are rerouted after show().
        builder.setPositiveButton("Ok", new NoOpDialogListener(this));
        builder.setNegativeButton("Cancel", new KeyboardHideListener(this, input));
        final android.support.v7.app.AlertDialog dialog = builder.create();
        // Forces the keyboard open as the dialog appears, so the field can be typed into at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        // getButton(-1) is DialogInterface.BUTTON_POSITIVE, which returns a button only once
        // show() has run, so this call must stay after it.
        dialog.getButton(-1).setOnClickListener(new PasswordSubmitListener(this, input, mode, dialog, setPassword));
    }

    /**
     * Shows the activity's progress indicator, then sends the rename request; the callback
     * receives the dialog and the requested name.
     */
    void updateUsername(String username, DialogInterface dialog) {
        activity.showProgress();
        FranklyApi.updateUsername(activity, username, new AccountSettingsUsernameUpdateCallback(this, dialog, username));
    }

    /**
     * Same pattern as updateUsername: progress first, then the request, with the callback given
     * the dialog and the setPassword flag.
     */
    void updatePassword(String password, boolean setPassword, DialogInterface dialog) {
        activity.showProgress();
        FranklyApi.changePassword(activity,
                password,
                new PasswordSetCallback(this, dialog, setPassword));
    }

    /**
     * Shown at logout for users who are not confirmed; OK goes to PasswordPromptClickListener and
     * Go back goes to AccountGoBackListener.
     */
    private void showSetPasswordPrompt(String title, String message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_ok_button, new PasswordPromptClickListener(this));
        builder.setNegativeButton(R.string.alert_go_back, new AccountGoBackListener(this));
        builder.create().show();
    }

    /**
     * Final confirmation before logout, used with both the pending-upload warning and the plain
     * message; LogoutConfirmListener handles the logout button.
     */
    public void showLogoutConfirm(String title, String message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_logout, new LogoutConfirmListener(this));
        builder.setNegativeButton(R.string.alert_go_back, new AccountGoBackListener(this));
        builder.create().show();
    }

    /**
     * Builds a new ProgressDialog with the secure-login message, shows it, and passes it to
     * FranklyApi.logout together with the request.
     */
    final void showLoginProgress() {
        ProgressDialog progressDialog = new ProgressDialog(activity, 3);
        progressDialog.setMessage(getResources().getString(R.string.securely_login));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        FranklyApi.logout(activity, progressDialog);
    }

    @Override
    public void onLoginStarted() {

    }

    @Override
    public void onLoginSucceeded() {
        this.rootView.findViewById(R.id.txt_switch_account).setVisibility(View.GONE);
        this.rootView.findViewById(R.id.txt_get_verified).setVisibility(View.GONE);
        this.rootView.findViewById(R.id.txt_logout).setVisibility(View.VISIBLE);
        // verifyPending is cleared before find-friends opens, so a repeated success callback
        // cannot open it twice.
        if (this.verifyPending) {
            this.verifyPending = false;
            this.activity.openFindFriends();
        }
    }

    @Override
    public void onLoginCancelled() {

    }
}
