/*
 * Shows the current user's name, bio and intro video for editing, and saves edits through one or
 * two server requests. onCreateView builds the view tree once and keeps it. updateViews fills the
 * views from the stored user and shows either the video player or an upload-progress panel,
 * depending on whether a pending intro upload is stored. Saving validates first, then sends the
 * username and afterwards the bio through UsernameUpdateCallback and BioUpdateCallback. The Back
 * key, dialog buttons and upload-progress broadcasts all route back into hasUnsavedChanges,
 * saveChanges and updateViews.
 */
package me.frankly.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.frankly.R;
import me.frankly.listener.ActionReceiverForwarder;
import me.frankly.model.newmodel.EditableProfileObject;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.tracking.UploadEventProperties;
import me.frankly.servicereceiver.ActionForwardReceiver;
import me.frankly.servicereceiver.NetworkChangeReceiver;
import me.frankly.servicereceiver.ProfileUploadingService;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.Analytics;
import me.frankly.config.FranklyApi;
import me.frankly.view.activity.BaseActivity;

public class EditProfileFragment extends BaseFragment implements TextWatcher, View.OnClickListener, ActionReceiverForwarder {
    private final static String TAG = EditProfileFragment.class.getSimpleName();
    /**
     * Bio limit in characters: validateInputs rejects longer trimmed text, and checkBioLength
     * shows the countdown from this length on.
     */
    private final int bioMaxLength = 56;
    /**
     * Package-private so UsernameUpdateCallback can compare the typed bio with the saved one.
     */
    EditText bioEdit;
    /**
     * Last known user. updateViews reads it from preferences, the save callbacks replace or modify
     * it, and hasUnsavedChanges compares against it.
     */
    UniversalUser user;
    private View rootView;
    private TextView remainingCountText;
    private EditText userNameEdit;
    private VideoPlayerFragment videoPlayer;
    private ImageView thumbImage;
    private View uploadProgressLayout;
    private UploadProgressView uploadProgressController;
    /**
     * Pending intro upload from preferences, or null when none is stored; it is reread before each
     * use.
     */
    private EditableProfileObject pendingUpload;
    /**
     * Created and registered at most once, and only while a pending upload is shown; onDestroy
     * unregisters it.
     */
    private ActionForwardReceiver progressReceiver;
    private View videoLayout;

    public EditProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated tree is kept in rootView, so a recreated view returns the same views
        // instead of inflating and binding listeners again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
            // Moves focus to a placeholder view so neither text field starts focused.
            rootView.findViewById(R.id.view_for_focus).requestFocus();
            initViews();
            uploadProgressLayout = rootView.findViewById(me.frankly.R.id.layout_progress_upload);

            uploadProgressController = new UploadProgressView();
            uploadProgressController.bindViews(uploadProgressLayout, this, 1);

            rootView.findViewById(R.id.ll_retry).setOnClickListener(this);
            ImageView delete = (ImageView) rootView.findViewById(R.id.image_retry_circle);
            delete.setImageResource(R.drawable.ic_icon_retry_black);

            userNameEdit = (EditText) rootView.findViewById(R.id.edt_user_name);
            userNameEdit.addTextChangedListener(this);
            userNameEdit.setSelection(userNameEdit.length());

            bioEdit = (EditText) rootView.findViewById(R.id.edt_user_bio);
            remainingCountText = (TextView) rootView.findViewById(R.id.txv_remaining_count);
            // One listener instance serves both text fields; it reads the fragment's state on each
            // key press.
            View.OnKeyListener keyListener = new BackKeyListener(this);
            userNameEdit.setOnKeyListener(keyListener);
            bioEdit.setOnKeyListener(keyListener);
            bioEdit.addTextChangedListener(this);
            // Rereads the user from preferences, and registers for upload progress if an upload is
            // pending.
            updateViews(true, true);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (progressReceiver != null) {
            // The receiver exists only if a pending upload was shown, hence the null check.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(progressReceiver);
        }
        super.onDestroy();
    }

    private void initViews() {
        videoLayout = rootView.findViewById(me.frankly.R.id.video_layout);

        thumbImage = (ImageView) rootView.findViewById(R.id.img_thumb);
        thumbImage.setOnClickListener(this);
        TextureView textureView = (TextureView) rootView.findViewById(R.id.texture_view);
        textureView.setOnClickListener(this);
        ImageView videoHole = (ImageView) rootView.findViewById(R.id.img_hole);
        videoHole.setImageResource(R.drawable.profile_video_mask_card);
        videoHole.setVisibility(View.VISIBLE);

        ImageView editImage = (ImageView) rootView.findViewById(R.id.img_edit_video);
        editImage.setVisibility(View.VISIBLE);
        editImage.setOnClickListener(this);

        ImageView playBtn = (ImageView) rootView.findViewById(R.id.img_play);
        playBtn.setOnClickListener(this);

        ProgressBar loader = (ProgressBar) rootView.findViewById(R.id.progress_loader);

        ProgressBar videoProgress = (ProgressBar) rootView.findViewById(me.frankly.R.id.pb_video_progress);
        videoProgress.setProgressDrawable(activity.getResources().getDrawable(R.drawable.video_progress_big));
        videoProgress.setProgress(0);
        videoPlayer = VideoPlayerFragment.findOrAdd(getChildFragmentManager(), "EditProfile");
        videoPlayer.bindViews(textureView, videoProgress, thumbImage, playBtn, loader, false);
    }

    /**
     * True when the trimmed name differs from the user's full name, or the trimmed bio differs
     * from the stored bio. Example: a stored bio "hi" and a typed "hi " trim to the same text, so
     * no change is reported. A null stored bio always counts as changed, since equals(null) is
     * false.
     */
    final boolean hasUnsavedChanges() {
        return !userNameEdit.getText().toString().trim().equals(user.getFull_name())
                || !bioEdit.getText().toString().trim().equals(user.getBio());
    }

    /**
     * Asks through the dialog when edits exist; otherwise it finishes the activity without saving.
     */
    public void confirmExit() {
        if (hasUnsavedChanges())
            showUnsavedChangesDialog();
        else activity.finish();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, whichever view was tapped.
        AppHelper.hideKeyboard(null, activity);
        switch (v.getId()) {
            case me.frankly.R.id.img_play:
            case me.frankly.R.id.texture_view:
            case me.frankly.R.id.img_thumb:
                videoPlayer.togglePlayPause();
                break;
            case me.frankly.R.id.ll_retry:
                retryUpload();
                break;
            case R.id.img_edit_video:
                UploadEventProperties properties = new UploadEventProperties();
                properties.screen_name = "edit profile";
                properties.screen_type = "create video";
                properties.entity_type = "intro";
                Analytics.sendEvent(activity, "Video change init", properties);
                // Registers for the profile-card refresh action, which handleBroadcast turns into
                // a redraw after the intro is re-recorded.
                registerReceiver(new String[]{"refresh_my_profile_card"});
                activity.openIntroRecording(this);
                break;
        }
    }

    /**
     * Nothing is sent unless validation passes and the network is connected. A changed username is
     * saved first, and its callback chains the bio save when the bio changed too. An unchanged
     * username goes straight to the bio request.
     */
    final void saveChanges() {
        if (validateInputs()) {
            AppHelper.hideKeyboard(null, activity);
            if (FranklyApi.checkNetworkConnected(activity)) {
                if (!userNameEdit.getText().toString().equals(user.getUsername()))
                    saveUsername();
                else saveBio();
            }
        }
    }

    /**
     * Called by saveChanges and by UsernameUpdateCallback; the reply goes to BioUpdateCallback,
     * which updates user and preferences.
     */
    final void saveBio() {
        BioUpdateCallback callback = new BioUpdateCallback(this);
        FranklyApi.fetchByUrl(activity, bioEdit.getText().toString().trim(), callback);
    }

    /**
     * The typed text is also handed to the callback, which writes it into user after success.
     */
    private void saveUsername() {
        final String email = userNameEdit.getText().toString();
        FranklyApi.updateUsername(activity, email, new UsernameUpdateCallback(this, email));
    }

    /**
     * Returns true only if the username passes AppHelper.validateUsername and the trimmed bio has
     * 1 to bioMaxLength characters. Example: a 60-character bio yields the max-length error, and
     * an empty bio yields the empty-bio error. When the username fails, errorMsg stays null and
     * nothing is shown here.
     */
    private boolean validateInputs() {
        String username = userNameEdit.getText().toString().trim();
        boolean ok = false;
        String errorMsg = null;

        if (AppHelper.validateUsername(activity, username, null)) {
            String bio = bioEdit.getText().toString().trim();
            if (bio.isEmpty()) {
                errorMsg = getString(R.string.empty_bio_text);

            } else if (bio.length() > bioMaxLength) {
                errorMsg = getString(R.string.error_bio_max_length, bioMaxLength);
            } else ok = true;
        }
        if (errorMsg != null)
            FranklyApi.showErrorMessage(activity, errorMsg);

        return ok;
    }

    /**
     * Both buttons close the dialog first; Save then runs saveChanges, and Discard sends Back to
     * the activity.
     */
    final void showUnsavedChangesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Unsaved Changes");
        builder.setMessage("Do you want to save your changes before exiting?");
        builder.setPositiveButton("Save", new SaveChangesListener(this));
        builder.setNegativeButton("Discard", new DiscardChangesListener(this));
        builder.create().show();
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Both text fields register this watcher, so name edits also run it, but only the bio
        // length is read.
        checkBioLength();
    }

    /**
     * The counter appears once the bio reaches bioMaxLength and shows the characters left,
     * negative when over. Example: 56 characters show 0 in semi-transparent white, and 58 show -2
     * in the theme color. Below 56 the counter is hidden. The check uses the untrimmed length.
     */
    private void checkBioLength() {
        if (bioEdit.length() >= bioMaxLength) {
            remainingCountText.setVisibility(View.VISIBLE);
            remainingCountText.setText("" + (bioMaxLength - bioEdit.length()));

            if (bioEdit.length() > bioMaxLength) {
                remainingCountText.setTextColor(activity.getResources().getColor(R.color.app_theme_color));
            } else {
                remainingCountText.setTextColor(activity.getResources().getColor(R.color.bg_white_new_semitransparent));
            }
        } else {
            remainingCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    /**
     * requestedUpload allows registering the progress receiver when an upload is pending.
     * updateUser rereads the user from preferences; otherwise the in-memory user is kept.
     * Resetting both text fields replaces anything typed so far; the name field gets the first
     * name.
     */
    private void updateViews(boolean requestedUpload, boolean updateUser) {
        if (updateUser) {
            user = AppPreferences.getCurrentUser();
        }
        userNameEdit.setText(user.getFirst_name());
        bioEdit.setText(user.getBio());
        pendingUpload = AppPreferences.getEditProfileObject();
        // With no pending upload, the player gets the user's profile videos and the cover picture
        // becomes the thumbnail.
        if (pendingUpload == null) {
            uploadProgressLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            videoPlayer.setMediaParams(user.getProfile_videos());
            videoPlayer.trackScreen(user, "edit profile", "edit profile");
            ImageLoader.getInstance().displayImage(user.getCover_picture(), thumbImage, BaseActivity.getVideoPlaceholderOptions());
        } else {
            // A pending intro video upload exists: listen for its progress broadcasts once
            if (requestedUpload && progressReceiver == null) {
                progressReceiver = new ActionForwardReceiver(this);
                IntentFilter filter = new IntentFilter("action_pending_video_progress");
                LocalBroadcastManager.getInstance(activity).registerReceiver(progressReceiver, filter);
            }
            uploadProgressLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.INVISIBLE);
            uploadProgressController.updateState(pendingUpload);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.isFinishing() || !isAdded()) return;
        String videoId = intent.getStringExtra("key_extra_question_id");
        if (videoId != null && videoId.equals("intro_video_progress_update")) {
            pendingUpload = AppPreferences.getEditProfileObject();
            if (intent.hasExtra("key_extra_error_code")) {
                // Code 1023 reports deleted files and reloads everything, user included. Any other
                // code is shown, state 4 is set on the pending upload, and the views are redrawn
                // with the in-memory user.
                int state = intent.getIntExtra("key_extra_error_code", 1022);
                switch (state) {
                    case 1023:
                        FranklyApi.showError(activity, me.frankly.R.string.error_files_are_deleted);
                        updateViews(false, true);
                        break;
                    default:
                        FranklyApi.showErrorCode(activity, state, null);
                        pendingUpload.setCurrentState(4);
                        updateViews(false, false);
                        break;

                }

            } else if (intent.hasExtra("key_extra_progress_state")) {
                int state = intent.getIntExtra("key_extra_progress_state", 0);
                pendingUpload.setCurrentState(state);
                if (state == 2 && intent.hasExtra("key_extra_progress_percent")) {
                    float percent = intent.getFloatExtra("key_extra_progress_percent", 0);
                    // Percent only moves forward: a late broadcast of 30 arriving after 45 is
                    // ignored.
                    if ((pendingUpload.getPrecentUploaded()) < percent) {
                        pendingUpload.setPrecentUploaded(percent);
                    }
                }
                updateViews(false, false);
            } else if (intent.hasExtra("key_extra_object")) {
                // An object extra triggers a full reload, including the user from preferences.
                updateViews(false, true);
            }
        }

    }

    /**
     * With no stored upload it only redraws. When offline it enables the network-change receiver
     * instead of uploading. When online it resets the state to 0, redraws (which can register the
     * progress receiver) and starts the upload service.
     */
    private void retryUpload() {
        pendingUpload = AppPreferences.getEditProfileObject();
        if (pendingUpload == null) {
            updateViews(false, false);
        } else if (!FranklyApi.checkNetworkConnected(activity)) {
            NetworkChangeReceiver.setReceiverEnabled(activity, true);
        } else {
            pendingUpload.setCurrentState(0);
            updateViews(true, false);
            ProfileUploadingService.startUpload(activity, null);
        }

    }

    /**
     * Unlike confirmExit, it saves at once with no dialog when edits exist, and the activity is
     * not finished in that case.
     */
    public void saveOrExit() {
        if (hasUnsavedChanges())
            saveChanges();
        else
            activity.finish();
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        // The base fragment's handling runs first; the refresh action then redraws with the
        // in-memory user.
        super.handleBroadcast(context, intent);
        if ("refresh_my_profile_card".equals(intent.getAction())) {
            updateViews(true, false);
        }
    }

}
