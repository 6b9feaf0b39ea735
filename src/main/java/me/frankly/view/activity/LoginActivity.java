package me.frankly.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.Credentials;
import me.frankly.model.response.LoginResponse;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.AnalyticsHelper;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.FacebookPermissions;
import me.frankly.view.fragment.LoginFragment;
import me.frankly.view.fragment.OtpVerifyFragment;
import me.frankly.view.fragment.SignUpUsernameFragment;
import me.frankly.view.fragment.VideoHelpFragment;

/***
 * Activity to manage user authentication mechanism through facebook,twitter,google
 */
public class LoginActivity extends BaseActivity implements com.google.android.gms.common.api.q,
		com.google.android.gms.common.api.r {

	private com.facebook.k facebookCallbackManager;
	android.support.v4.app.FragmentManager fragmentManager;
	private ProgressDialog loginProgressDialog;
	private com.twitter.sdk.android.core.identity.n twitterAuthClient;
	// Google
	private com.google.android.gms.common.api.n googleApiClient;
	private BroadcastReceiver connectivityReceiver;
	private ConnectionResult connectionResult;
	private final static String TAG = LoginActivity.class.getSimpleName();
	com.facebook.login.x facebookLoginManager;
	Credentials credentials;
	String loginType;
	long startTime;
	Bundle pendingBundle;
	/**
	 * onCreate registers this callback together with facebookCallbackManager.
	 */
	private com.facebook.n<com.facebook.login.x> facebookCallback = new FacebookLoginCallback(this);
	private RequestCallback loginCallback = new LoginResponseCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		fragmentManager = getSupportFragmentManager();
		loginProgressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
		facebookCallbackManager = com.facebook.l.a();
		com.facebook.login.r.a().a(facebookCallbackManager, facebookCallback);
		twitterAuthClient = new com.twitter.sdk.android.core.identity.n();
		buildGoogleApiClient();
		credentials = new Credentials();
		Intent intent = getIntent();
		// The viewmode extra picks the first screen. A value of 2 opens OTP verification. An
		// explicit 0 opens login; the second lookup defaults to 2, so a missing extra does not
		// match. Anything else opens sign up with viewmode 0, but only when the container is
		// empty, so a restored fragment is kept.
		if (intent.getIntExtra("viewmode", 0) == 2) {
			showFragment(2, intent.getExtras(), true);
		} else if (intent.getIntExtra("viewmode", 2) == 0) {
			showFragment(1, intent.getExtras(), true);
		} else if (fragmentManager.findFragmentById(R.id.fl_fragment_container) == null) {
			Bundle bundle = new Bundle();
			bundle.putInt("viewmode", 0);
			showFragment(3, bundle, false);
		}
		// This is registered here and unregistered in onDestroy, and the two must stay paired.
		// Unregistering a receiver that was never registered throws IllegalArgumentException.
		connectivityReceiver = new LoginFragmentReceiver(this);

		IntentFilter finalFilter = new IntentFilter();
		finalFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		finalFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(connectivityReceiver, finalFilter);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// A bundle left in pendingBundle is shown as the OTP screen here and then cleared, so it
		// is shown only once.
		if (pendingBundle != null) {
			showFragment(2, pendingBundle, true);
			pendingBundle = null;
		}
	}

	/***
	 * Method to handle navigation from one to another Fragment in Activity
	 * @param fragType 1 login, 2 OTP verification, 3 sign up, 5 help
	 * @param bundle for providing parameters
	 * @param addAnimation to add animation
	 */
	public void showFragment(int fragType, Bundle bundle, boolean addAnimation) {
		Fragment fragment = null;
		switch (fragType) {
			case 1:
				fragment = new LoginFragment();
				break;

			case 2:
				fragment = new OtpVerifyFragment();
				break;

			case 3:
				// Type 3 reads the bundle, so the bundle must not be null for it. Only viewmode 0
				// resets startTime, which the "Logged in" and "Signed up" timelapse values are
				// measured from.
				if (bundle.getInt("viewmode") == 0) {
					startTime = System.currentTimeMillis();
					Analytics.sendEvent(this, "Sign up init", new EventProperties());
				}
				fragment = new SignUpUsernameFragment();
				break;

			case 5:
				fragment = new VideoHelpFragment();
			default:
				break;
		}

		// Unknown types leave fragment null, and nothing changes.
		if (fragment != null) {
			if (bundle != null) {
				fragment.setArguments(bundle);
			}
			android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (addAnimation) {
				transaction.setCustomAnimations(R.anim.pull_from_right, R.anim.push_to_left,
						R.anim.pull_from_left, R.anim.push_to_right);
			}

			transaction.replace(R.id.fl_fragment_container, fragment);
			transaction.addToBackStack(fragment.getClass().getSimpleName());
			transaction.commit();
		}

	}

	@Override
	public void onStop() {
		// Disconnect from  Google Play services, if connected to it.
		if (googleApiClient.d()) {
			googleApiClient.c();
		}
		super.onStop();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// Results that arrive while finishing are dropped before super, Twitter or Facebook see
		// them.
		if (isFinishing()) {
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request code 5 is the one passed to ConnectionResult in startGoogleLogin and in the
			// failure callback. On RESULT_OK the stored result is cleared and googleApiClient.b()
			// runs again. Any other result code leaves connectionResult set, so the next
			// startGoogleLogin retries it.
			case 5:
				if (resultCode == RESULT_OK) {
					connectionResult = null;
					googleApiClient.b();
				}
				break;

			// Every other request code goes to both the Twitter and the Facebook client.
			default:
				twitterAuthClient.a(requestCode, resultCode, data);
				facebookCallbackManager.a(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectivityReceiver);
	}

	/***
	 * Method to handle facebook login.
	 */
	public void showUpcomingFeature() {
		if (!FranklyApi.isNetworkAvailable(this)) {
			return;
		}

		// Without network this returns silently. loginType is set before the flow starts, and
		// proceedWithLogin sends whatever value it holds.
		loginType = "facebook";
		ArrayList<String> permissions = FacebookPermissions.getPermissions(0);
		com.facebook.login.r.a().a(this, permissions);
	}

	/***
	 * Builds a GoogleApiClient.
	 * Requests the Google Plus API and the profile, plus.me and e-mail scopes.
	 */
	private void buildGoogleApiClient() {
		// Passing this as both listener types routes the client's callbacks to the three a(...)
		// overrides below.
		googleApiClient = new com.google.android.gms.common.api.o(this).a((com.google.android.gms.common.api.q) this)
				.a((com.google.android.gms.common.api.r) this).
				a(com.google.android.gms.plus.d_2.c, com.google.android.gms.plus.f.a().a()).a(com.google.android.gms.plus.d_2.d).
				a(new Scope("profile")).a(new Scope("https://www.googleapis.com/auth/plus.me")).
				a(new Scope("https://www.googleapis.com/auth/plus.profile.emails.read"))
				.b();
	}

	/***
	 *  Try to sign in the user.
	 */
	public void startGoogleLogin() {
		if (!FranklyApi.isNetworkAvailable(this)) {
			return;
		}
		loginType = "google";
		// When googleApiClient.d() is true, nothing happens. A connectionResult kept from an
		// earlier failure is retried with request code 5 instead of a fresh googleApiClient.b().
		// If it cannot be sent, it is dropped and b() runs.
		if (!googleApiClient.d()) {
			if (connectionResult == null) {
				showProgress(true,null,true);
				googleApiClient.b();
			} else {
				try {
					connectionResult.a(this, 5);
				} catch (IntentSender.SendIntentException e) {
					connectionResult = null;
					googleApiClient.b();
				}
			}
		}


	}

	@Override
	public void a(Bundle connectionHint) {
		// reached upon connection success
		// Get the user's account and start fetching the access token
		if (com.google.android.gms.plus.d_2.g.a(googleApiClient) != null) {
			com.google.android.gms.plus.a.a.a_2 currentPerson = com.google.android.gms.plus.d_2.g.a(googleApiClient);
			if (currentPerson != null) {
				String personName = com.google.android.gms.plus.d_2.h.b(googleApiClient);
				String personId = currentPerson.e();
				// GoogleTokenTask runs on a new thread, off the UI thread.
				new Thread(new GoogleTokenTask(this, personName, personId)).start();
				Toast.makeText(this, personName + " is connected.", Toast.LENGTH_SHORT).show();
			} // end if
		}
	}

	@Override
	public void a(int cause) {
		//reached if suspends the process of login
		googleApiClient.b();
	}

	@Override
	public void a(ConnectionResult result) {
		Log.e(TAG, "g+ connection failed " + result);
		//When the connection is unsuccessful
		if (result.a()) {
			try {
				// Start the activity that can resolve the error
				result.a(this, 5);
				// The result is stored only after result.a(this, 5) returns normally, so
				// startGoogleLogin never retries a result whose send just failed. When result.a()
				// is false, nothing is stored or retried.
				connectionResult = result;
			} catch (IntentSender.SendIntentException e) {
				// Try connecting again.
				googleApiClient.b();
			} // end catch
		} // end if
	}


	/***
	 * After receiving user info from  google login and google token
	 * @param googleId
	 * @param gPlusToken :google access token
	 */
	final void onGoogleLoggedIn(String googleId, String gPlusToken) {
		EventProperties properties = new EventProperties();
		properties.entity_type = "google";
		// This is elapsed whole seconds since startTime; integer division truncates, so 12 999 ms
		// gives "12".
		properties.timelapse =
				String.valueOf((System.currentTimeMillis() - startTime) / 1000);
		Analytics.sendEvent(this, "Logged in", properties);
		credentials.setGoogle_plus_access_token(gPlusToken);
		credentials.setGplus_user_id(googleId);
		loginType = "google";
		proceedWithLogin();
	}

	/***
	 * Start twitter login through twitterAuthClient lib.
	 */
	public void startTwitterLogin() {
		if (!FranklyApi.isNetworkAvailable(this)) {
			return;
		}
		loginType = "twitter";
		twitterAuthClient.a(this, new TwitterLoginCallback(this));
	}

	/***
	 * Login through email account
	 * @param username
	 * @param password
	 */
	public void openPostByUser(String username, String password) {
		loginType = "email";
		EventProperties properties = new EventProperties();
		properties.entity_type = "email";
		properties.timelapse =
				String.valueOf((System.currentTimeMillis() - startTime) / 1000);
		// The event is sent before the login request, so it does not depend on the server's
		// answer.
		Analytics.sendEvent(this, "Logged in", properties);
		credentials.setUsername(username);
		credentials.setPassword(password);
		proceedWithLogin();
	}

	/***
	 * Checks network connectivity and sends the login request with the collected credentials.
	 */
	final void proceedWithLogin() {
		// No request is made once the activity is finishing, and none is made without network.
		if (isFinishing()) {
			return;
		}

		if (!FranklyApi.isNetworkAvailable(this)) {
			return;
		}

		FranklyApi.login(LoginActivity.this, credentials, loginType, loginCallback);
		// runOnUiThread keeps ResetLoginTask on the UI thread whichever thread calls
		// proceedWithLogin.
		runOnUiThread(new ResetLoginTask(this));
	}

	/***
	 * Finishes the activity when it was started for a share action, else
	 * opens the home screen with the given parameters
	 * @param showUsernameCard
	 * @param showSkipCard
	 */
	public void openHome(boolean showUsernameCard, boolean showSkipCard) {
		String action = getIntent().getAction();

		// A SEND launch only finishes and does not open home. markPeopleFollowed runs on both
		// paths.
		if (action != null && "android.intent.action.SEND".equals(action)) {
			AppPreferences.markPeopleFollowed();
			finish();

		} else {
			AppPreferences.markPeopleFollowed();
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("ask_for_username", showUsernameCard);
			if (showSkipCard) {
				intent.putExtra("onboarding_card_type", "show_skip_card");
				intent.putExtra("viewmode", 0);
			}

			// The launch URI is passed on, so HomeActivity receives the same data.
			Uri data = getIntent().getData();
			if (data != null) {
				intent.setData(data);
			}

			// viewmode is read with default 2, so only an explicit 0 counts. In that case, and for
			// notification clicks and VIEW links, HomeActivity starts as the root of a cleared
			// task, and back does not return here.
			if (getIntent().getIntExtra("viewmode", 2) == 0 ||
					"me.frankly.action.NOTIFICATION_CLICKED".equals(action) || "android.intent.action.VIEW".equals(action)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			if (action != null && action.equals("android.intent.action.SEND")) {
				intent.setAction("android.intent.action.SEND");
			}
			AppPreferences.setRecordOnBoarding(false);
			runOnUiThread(new OpenIntentTask(this, intent));
		}

	}

	/***
	 * Show error when login through any medium is unsuccessful
	 * @param requestType
	 * @param message
	 */
	void showError(int requestType, String message) {
		if (isFinishing()) {
			return;
		}

		runOnUiThread(new ShowLoginErrorTask(this, requestType, message));
	}

	/**
	 * @param showToast whether the login screen shows the error as a toast instead of inline
	 * @param message   error to show
	 */
	void handleFragmentError(boolean showToast, String message) {
		// Sign-up errors always show inline. The login screen shows inline only when showToast is
		// false. OTP errors always pass "Invalid OTP" as the second argument. Anything else falls
		// back to a toast.
		Fragment currentFragment = fragmentManager.findFragmentById(R.id.fl_fragment_container);
		if (currentFragment instanceof SignUpUsernameFragment) {
			((SignUpUsernameFragment) currentFragment).showError(message, true);
		} else if (currentFragment instanceof LoginFragment && !showToast) {
			((LoginFragment) currentFragment).showError(message);
			AppHelper.hideKeyboard(null, this);
		} else if (currentFragment instanceof OtpVerifyFragment) {
			((OtpVerifyFragment) currentFragment).showError(message, "Invalid OTP");
		} else {
			FranklyApi.showToast(this, message);

		}
	}

	@Override
	public void onBackPressed() {
		Fragment omegaFrag = fragmentManager.findFragmentById(R.id.fl_fragment_container);
		// An OTP screen opened with viewmode 2, which is the direct OTP launch in onCreate, ends
		// the activity with RESULT_CANCELED. Any other viewmode skips the back-stack check below
		// and goes straight to the default handling.
		if (omegaFrag instanceof OtpVerifyFragment) {
			Bundle bundle = omegaFrag.getArguments();
			if (bundle.getInt("viewmode") == 2) {
				AppHelper.hideKeyboard(null, this);
				this.setResult(RESULT_CANCELED);
				this.finish();
				return;
			}
		} else if (omegaFrag instanceof SignUpUsernameFragment) {
			((SignUpUsernameFragment) omegaFrag).navigateBack();
			return;
		} else if (fragmentManager.getBackStackEntryCount() <= 1) {
			finish();

			return;
		}

		super.onBackPressed();
	}

	/***
	 * Show progress rotating icon to show that an action has been initiated
	 * @param show
	 * @param message
	 * @param cancellable
	 */
	void showProgress(boolean show, String message, boolean cancellable) {
		if (loginProgressDialog == null) {
			return;
		}

		// Calls that match the current state change nothing. A null message defaults to
		// "Processing...".
		if (!show && loginProgressDialog.isShowing()) {
			loginProgressDialog.dismiss();
		} else if (show && !loginProgressDialog.isShowing()) {
			if (message == null) {
				message = "Processing...";
			}
			loginProgressDialog.setCancelable(cancellable);
			loginProgressDialog.setMessage(message);
			loginProgressDialog.show();
		}
	}

	/***
	 * Handles login with phone through network request
	 * @param countryCode
	 * @param localNumber
	 * @param fcm_id
	 * @param attemptNumber
	 * @param fromEdit
	 */
	public void loginWithPhone(String countryCode, String localNumber, String fcm_id, int attemptNumber,
							   boolean fromEdit) {
		if (!FranklyApi.isNetworkAvailable(this)) {
			return;
		}

		// The dialog is not cancellable, so it cannot be dismissed by the user while the phone
		// login request runs.
		showProgress(true, null, false);
		FranklyApi.phoneLogin(this, countryCode, localNumber,
				fcm_id, new OtpAddedCallback(this, fromEdit, attemptNumber));
	}

	/***
	 * Handles the phone login response and opens the home screen accordingly
	 * @param loginResponse response of the phone login
	 * @param viewMode      0 when started from the login screen
	 */
	void navigateAfterResponse(LoginResponse loginResponse,int viewMode) {
		// With viewMode 0, new users are saved and sent home with the username card, and existing
		// users are saved and sent home. With other view modes, new users are saved and sent home
		// without the card, and existing users go to handleExistingAccount without being saved
		// here.
		if (loginResponse.isNew_user()) {
			EventProperties properties = new EventProperties();
			if (viewMode == 0) {
				properties.screen_name = "login";
				AnalyticsHelper.logFacebookEvent(this, "Signed up");
				FranklyApi.saveLoginResponse(this, loginResponse, credentials, loginType);
				openHome(true, false);
			} else {
				properties.screen_name = "signup";
				FranklyApi.saveLoginResponse(this, loginResponse, credentials, loginType);
				openHome(false, false);
			}
			properties.entity_type = "phone";
			properties.timelapse =
					String.valueOf((System.currentTimeMillis() - startTime) / 1000);
			Analytics.sendEvent(this, "Signed up", properties);
		} else {
			if (viewMode == 0) {
				EventProperties properties = new EventProperties();
				properties.screen_name = "login";
				properties.entity_type = "phone";
				properties.timelapse =
						String.valueOf((System.currentTimeMillis() - startTime) / 1000);
				Analytics.sendEvent(this, "Logged in", properties);
				AnalyticsHelper.logFacebookEvent(this, "Logged in");

				FranklyApi.saveLoginResponse(this, loginResponse, credentials, loginType);
				openHome(false, false);
			} else {
				handleExistingAccount(loginResponse);
			}
		}
	}

	private void handleExistingAccount(LoginResponse loginResponse) {
		runOnUiThread(new LoginSameAccountRunnable(this, loginResponse));
	}

	/***
	 * Handles user's phone sign up through network request.
	 * @param localNumber
	 * @param password
	 * @param otpEnabled
	 * @param countryCode
	 * @param callbackStartTime
	 * @param fcm_id
	 */

	public void signUpWithPhone(String localNumber, String password,
								boolean otpEnabled, int countryCode, long callbackStartTime, String fcm_id) {
		if (!FranklyApi.isNetworkAvailable(this)) {
			return;
		}
		showProgress(true, null, false);
		FranklyApi.phoneSignUp(this, localNumber,
				password, new LoginCallback(this, fcm_id, otpEnabled, localNumber, password, countryCode,
						callbackStartTime));
	}

	/***
	 * On receiving otp from phone
	 * @param localNumber
	 * @param password
	 * @param countryCode
	 * @param fcm_id
	 */
	public void verifyOtp(String localNumber, String password, long countryCode, String fcm_id) {
		if (!FranklyApi.isNetworkAvailable(this)) {
			return;
		}
		showProgress(true, null, false);
		FranklyApi.requestOtpCall(this, localNumber,
				password, new OtpCallRequestCallback(this, fcm_id, countryCode));
	}

	/***
	 * Logs in with the device id.
	 * @param authToken
	 */
	public void loadContestById(String authToken) {
		if (!FranklyApi.isNetworkAvailable(this)) {
			return;
		}

		showProgress(true,null,false);
		// loginType is set before deviceLogin and is also passed to it.
		loginType = "device_id";
		FranklyApi.deviceLogin(this, authToken, loginCallback, credentials, loginType);
	}
}
