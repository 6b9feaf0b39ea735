/*
 * Shows one question in a feed as a card. The card holds the addressed user's profile video with
 * play/pause and progress, the question text, who asked it, and a button to request or withdraw an
 * answer request. bindHeader fills the views and tags the name and request views with the user id
 * and question that onClick later reads. A request tap flips the button at once, then sends a
 * request whose callback classes in this package update model and views on the UI thread.
 * isRequesting stays set meanwhile, so repeated taps are ignored. The overflow menu shares or
 * reports the question.
 */
package me.frankly.view.holder;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Objects;

import me.frankly.R;
import me.frankly.adapter.ActionCallback;
import me.frankly.adapter.DiscoverableFeedAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.listener.view.common.item.ItemListener;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.ShareUtils;
import me.frankly.view.FranklySpinner;
import me.frankly.view.MenuItemListener;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.fragment.SignupDialog;
import me.frankly.view.fragment.VideoPlayerFragment;

public class QuestionCardHolder extends HeaderViewHolder implements View.OnClickListener, ItemListener, MenuItemListener {
    private static final String TAG = QuestionCardHolder.class.getSimpleName();
    /**
     * activity, requestButton, questionAuthorText, question and isRequesting are package-private
     * because the answer request callbacks and their UI runnables read and write them directly.
     */
    BaseActivity activity;
    private DiscoverableFeedAdapter adapter;
    private ImageView holeImage;
    private ImageView playButton;
    private ImageView thumbImage;
    private ImageView whatsappButton;
    private ImageView menuButton;
    private ProgressBar loaderProgress;
    private ProgressBar videoProgress;
    TextView requestButton;
    private TextView questionText;
    private TextView requestText;
    /**
     * Holds the question taken from the request button's tag on the last accepted tap;
     * updateRequestButton and onRefresh act on it, not on question.
     */
    private QuestionObject clickedQuestion;
    private TextView nameText;
    TextView questionAuthorText;
    private FranklySpinner optionsSpinner;
    private String screenName;
    private String screenType;
    private SignupDialog signupDialog;
    /**
     * Holds the currently bound question and is replaced on each bindHeader. A pending request
     * callback keeps its own reference to the question it was sent for.
     */
    QuestionObject question;
    private TextureView textureView;
    private VideoPlayerFragment videoPlayer;
    /**
     * Order matters: onItemSelected maps position 0 to sharing and 1 to reporting.
     */
    private String[] menuItems = new String[]{"Share", "Report Abuse"};

    /**
     * Set from a request's start until its failure or its success UI runs; while it is true,
     * request button taps return without effect.
     */
    boolean isRequesting = false;

    public QuestionCardHolder(BaseFragment fragment, String screenName, String screenType, DiscoverableFeedAdapter adapter, View itemView, String type) {
        super(itemView, screenName, fragment, type);
        activity = fragment.getHostActivity();
        this.adapter = adapter;
        this.screenName = screenName;
        textureView = (TextureView) itemView.findViewById(R.id.texture_view);
        thumbImage = (ImageView) itemView.findViewById(R.id.img_thumb);
        this.screenType = screenType;
        playButton = (ImageView) itemView.findViewById(R.id.img_play);
        loaderProgress = (ProgressBar) itemView.findViewById(R.id.progress_loader);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        questionAuthorText = (TextView) itemView.findViewById(R.id.txt_question_author);
        questionAuthorText.setMovementMethod(LinkMovementMethod.getInstance());
        requestButton = (TextView) itemView.findViewById(R.id.tv_request);
        questionText = (TextView) itemView.findViewById(R.id.tv_question);
        holeImage = (ImageView) itemView.findViewById(R.id.img_hole);
        holeImage.setVisibility(View.VISIBLE);
        whatsappButton = (ImageView) itemView.findViewById(R.id.image_share_whatsapp);
        whatsappButton.setOnClickListener(this);
        // The WhatsApp button is checked only once, when the holder is built, and hidden if the
        // app is not installed.
        if (!ShareUtils.isPackageInstalled("com.whatsapp", activity)) {
            whatsappButton.setVisibility(View.GONE);
        }
        videoProgress = (ProgressBar) itemView.findViewById(R.id.pb_video_progress);
        // Progress starts at zero here, and bindHeader resets it on every bind so a reused card
        // does not show the previous video's progress.
        videoProgress.setProgressDrawable(activity.getResources().getDrawable(R.drawable.video_progress_small));
        videoProgress.setProgress(0);

        menuButton = (ImageView) itemView.findViewById(R.id.image_list_menu);
        optionsSpinner = (FranklySpinner) itemView.findViewById(R.id.spinner_list_item);

        // The player fragment is found or added under a tag made from this item view's hash code,
        // so each holder keeps one player across rebinds. bindViews gives it the texture,
        // progress, thumbnail, play and loader views it drives.
        videoPlayer = VideoPlayerFragment.findOrAdd(fragment.getFragmentManager(), itemView.hashCode() + "");
        videoPlayer.bindViews(textureView, videoProgress, thumbImage, playButton, loaderProgress, true);
        optionsSpinner.setListener(this);
        optionsSpinner.setDataAdapter(menuItems);
        initClickListeners();
        // The signup dialog is built and configured once per holder, with this holder as its
        // listener.
        signupDialog = new SignupDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("viewmode", 0);
        signupDialog.setArguments(bundle);
        signupDialog.setStyle(1, 0);
        signupDialog.setListener(this);
    }

    private void initClickListeners() {
        textureView.setOnClickListener(this);
        requestButton.setOnClickListener(this);
        nameText.setOnClickListener(this);
        menuButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first so the header can handle its own views; the switch below reacts
        // only to this card's ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_name:
                if (FranklyApi.checkNetworkConnected(activity)) {
                    // Opens the profile by the user id that bindHeader stored as the name view's
                    // tag. With no network, nothing is opened.
                    activity.openProfile((UniversalUser) null, view.getTag().toString(), (String) null);
                    break;
                }
                break;
            case R.id.image_list_menu:
                optionsSpinner.performClick();
                break;
            case R.id.image_share_whatsapp:
                String whatsappText = ShareUtils.getQuestionInviteText(question, activity);
                ShareUtils.shareViaWhatsApp(activity, "com.whatsapp", whatsappText);
                break;


            case R.id.tv_request:
                // A tap during a pending request, or with no network, returns without changing
                // anything.
                if (!isRequesting && FranklyApi.checkNetworkConnected(activity)) {
                    // The question and text view come from the tapped view and its tag, so the
                    // action applies to the question that view showed.
                    clickedQuestion = (QuestionObject) view.getTag();
                    requestText = (TextView) view;
                    AppPreferences.getCurrentUser();
                    updateRequestButton();
                    break;
                }
                return;
            case R.id.texture_view:
                togglePlayback();
                break;
        }
    }

    private void updateRequestButton() {
        // Flips the button before the server answers. A voted question shows the request label
        // again and is cancelled; an unvoted one shows the requested label and is requested. The
        // matching FailedUi runnable restores the old look on failure, and the SuccessUi runnable
        // updates vote state and count on success.
        if (clickedQuestion.is_voted()) {
            requestText.setText(R.string.request_answer);
            requestText.setTextColor(activity.getResources().getColor(R.color.app_theme_color));
            cancelAnswer(clickedQuestion);
        } else {
            requestText.setText(R.string.answer_requested);
            requestText.setTextColor(activity.getResources().getColor(R.color.white_alpha_24));
            requestAnswer(clickedQuestion);
        }
    }

    private void requestAnswer(QuestionObject question) {
        // The request goes through FranklyApi.fetchListFeed with the question id.
        // AnswerRequestCallback receives this holder and the question so its result can update
        // both.
        FranklyApi.fetchListFeed(activity, question.getId(), new AnswerRequestCallback(this, question));
    }

    private void cancelAnswer(QuestionObject question) {
        // The cancel goes through FranklyApi.fetchTag with the question id. AnswerCancelCallback
        // receives this holder and the question so its result can update both.
        FranklyApi.fetchTag(activity, question.getId(), new AnswerCancelCallback(this, question));
    }

    @Override
    public void bindHeader(DiscoverableObjectsContainer data) {
        // Null data, or data with neither a question list nor a single question, returns before
        // super.bindHeader, so the card keeps its previous content. When a list is present, it
        // wins and its first entry is shown.
        if (data == null) { return; }
        if (data.getQuestions() != null) {this.question = data.getQuestions().getQuestions().get(0);} else if (data.getQuestion() != null) {this.question = data.getQuestion();} else { return; }
        super.bindHeader(data);
        videoProgress.setProgress(0);
        // Video parameters and screen tracking come from the user the question is addressed to,
        // not from its author.
        UniversalUser user = question.getQuestion_to();
        videoPlayer.setMediaParams(user.getProfile_videos());
        videoPlayer.trackScreen(user, screenName, screenType);
        questionAuthorText.setText(AppHelper.buildAskedByText(activity, question.getQuestion_author().getFull_name(), question.getAsk_count(),
                question.getQuestion_author().getId(), question.is_anonymous(), question.is_voted()));
        nameText.setText(question.getQuestion_to().getUsername());
        // This user id tag is what a tap on the name reads to open the profile.
        nameText.setTag(question.getQuestion_to().getId());
        questionAuthorText.setText(AppHelper.buildAskedByText(activity, question.getQuestion_author().getFull_name(), question.getAsk_count(), question.getQuestion_author().getId(), question.is_anonymous(), question.is_voted()));
        questionText.setText(AppHelper.linkifyText(activity, question.getBody(), false));
        questionText.setMovementMethod(LinkMovementMethod.getInstance());
        // The button's look follows the vote state: unvoted shows the request label in the theme
        // color, and voted shows the requested label in the faded color.
        if (!question.is_voted()) {
            requestButton.setText(R.string.request_answer);
            requestButton.setTextColor(activity.getResources().getColor(R.color.app_theme_color));
        } else {
            requestButton.setText(R.string.answer_requested);
            requestButton.setTextColor(activity.getResources().getColor(R.color.white_alpha_24));
        }
        // Tagging the button with the question is what lets onClick find the question for a tap.
        requestButton.setTag(question);
        // The thumbnail shows the addressed user's cover picture, using the video placeholder
        // options.
        ImageLoader.getInstance().displayImage(question.getQuestion_to().getCover_picture(), thumbImage, BaseActivity.getVideoPlaceholderOptions());
    }

    private void togglePlayback() {
        videoPlayer.togglePlayPause();
    }


    @Override
    public void onItemSelected(int position) {
        Log.i(TAG, position + "is selected");
        // Positions follow menuItems. 0 shares the invite text through the share sheet, and 1
        // reports the question through loadPostMedia with an ActionCallback on the adapter and
        // container. Both do nothing without a network. requireNonNull throws NullPointerException
        // if the holder was built without an adapter.
        switch (position) {
            case 0:
                if (FranklyApi.isNetworkConnected(activity)) {
                    String inviteText = ShareUtils.getQuestionInviteText(question, activity);
                    ShareUtils.shareText(activity, null, inviteText);
                }
                break;
            case 1:
                if (FranklyApi.isNetworkConnected(activity)) {
                    activity.loadPostMedia(question.getId(), "question", "",
                            new ActionCallback(Objects.requireNonNull(adapter), container, 4));
                }
                break;
        }
    }

    @Override
    public void onMenuOpened() {

    }

    @Override
    public void onMenuClosed() {

    }

    @Override
    public void onRefresh() {
        // Runs updateRequestButton again on the last tapped question, which flips its state once
        // more and sends the matching request.
        updateRequestButton();
    }
}
