/*
 * Shows a question card with the author's profile video and name, the linkified body, an
 * answer-or-share button, a menu and a horizontal paged list of answers. bindHeader fills the
 * views and seeds the answer adapter with the question's first page, pruned by filterStream.
 * AnswersScrollListener calls loadMoreAnswers, which sets the adapter's loading flag and requests
 * the next page with this holder as callback. onSuccess posts StreamUpdateRunnable and onError
 * posts ErrorRunnable, both on the UI thread and both clearing that flag. Invitation records and
 * starred contacts persist across pages, so favourite-contact cards get a contact not yet invited.
 */
package me.frankly.view.holder;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.TextureView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Objects;

import me.frankly.R;
import me.frankly.adapter.ActionCallback;
import me.frankly.adapter.DiscoverableFeedAdapter;
import me.frankly.adapter.TrendingAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.AlreadyInvited;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.ActionCard;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.ContactHelper;
import me.frankly.util.JsonUtils;
import me.frankly.util.ShareUtils;
import me.frankly.util.TransferState;
import me.frankly.view.FranklySpinner;
import me.frankly.view.MenuItemListener;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.fragment.ProfileFragment;
import me.frankly.view.fragment.VideoPlayerFragment;

/**
 * Card showing a question together with a horizontal list of its answers.
 */
public class TrendingQuestionCardHolder extends HeaderViewHolder implements AdapterView.OnItemClickListener, RequestCallback, MenuItemListener {
    private static String TAG = TrendingQuestionCardHolder.class.getSimpleName();
    /**
     * Package-private, together with answersLayoutManager, answersAdapter and question, because
     * the scroll listener and the update and error runnables read these fields directly.
     */
    BaseActivity activity;
    LinearLayoutManager answersLayoutManager;
    TrendingAdapter answersAdapter;
    /**
     * Null until the first bindHeader with a question. loadMoreAnswers, onClick, onItemClick and
     * the menu dereference it, so they rely on a prior bind.
     */
    QuestionObject question;
    private BaseFragment host;
    private UniversalUser currentUser;
    private DiscoverableFeedAdapter session;
    private String source;
    /**
     * Starred contacts are read once at construction. findInvitableContact removes entries that
     * match an invitation, so the list only shrinks over the holder's life and is not reloaded on
     * rebind.
     */
    private ArrayList<TransferState> contacts;
    /**
     * Invitation records gathered from every loaded page and from addInvited. The list only grows
     * and is matched against contacts whenever a favourite-contact card needs one.
     */
    private ArrayList<AlreadyInvited> alreadyInvited;
    private ImageView thumbView;
    private VideoPlayerFragment videoPlayer;
    private TextView postedByView;
    private TextView bodyView;
    private TextView answerButton;
    private LinearLayout authorsLayout;
    private TextView authorsNameView;
    private RecyclerView answersList;
    private FranklySpinner menuSpinner;
    /**
     * Whether the current user asked the question. It is set in bindHeader and reused by onClick
     * to choose sharing over answering.
     */
    private boolean isAuthor;
    public TrendingQuestionCardHolder(View itemView, String type, String source, DiscoverableFeedAdapter adapter, BaseFragment host, String screen) {
        super(itemView, type, host, screen);
        this.activity = host.getHostActivity();
        this.host = host;
        this.currentUser = AppPreferences.getCurrentUser();
        this.session = adapter;
        this.source = source;
        contacts = ContactHelper.getStarredContacts(activity);
        alreadyInvited = new ArrayList<>();
        TextureView texture = (TextureView) itemView.findViewById(R.id.texture_view);
        this.thumbView = (ImageView) itemView.findViewById(R.id.img_thumb);
        ImageView iv_play = (ImageView) itemView.findViewById(R.id.img_play);
        ImageView iv_hole = (ImageView) itemView.findViewById(R.id.img_hole);
        iv_hole.setVisibility(View.VISIBLE);
        ProgressBar loader = (ProgressBar) itemView.findViewById(R.id.progress_loader);
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pb_video_progress);
        progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.video_progress_small));
        progressBar.setProgress(0);
        // The player fragment is found or added under a tag made from the item view's hash code,
        // so each item view reuses its own player across rebinds.
        videoPlayer = VideoPlayerFragment.findOrAdd(host.getChildFragmentManager(), itemView.hashCode() + "");
        videoPlayer.bindViews(texture, progressBar, this.thumbView, iv_play, loader, true);
        this.postedByView = (TextView) itemView.findViewById(R.id.txt_question_posted_by);

        this.bodyView = (TextView) itemView.findViewById(R.id.txt_question_body);
        this.answerButton = (TextView) itemView.findViewById(R.id.txt_btn_answer_trending_question);
        this.authorsLayout = (LinearLayout) itemView.findViewById(R.id.ll_ans_authors);
        authorsNameView = (TextView) itemView.findViewById(R.id.txt_answer_authors_name);

        this.answersList = (RecyclerView) itemView.findViewById(R.id.list_trending_answers);
        answersList.setHasFixedSize(false);
        // The listener reads answersLayoutManager only when a scroll event arrives, which is after
        // this constructor has assigned it below.
        answersList.addOnScrollListener(new AnswersScrollListener(this));
        answersLayoutManager = new LinearLayoutManager(this.activity);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the answers scroll sideways.
        answersLayoutManager.setOrientation(0);
        answersList.setLayoutManager(this.answersLayoutManager);

        // The adapter starts with an empty list; bindHeader supplies the question's answers.
        this.answersAdapter = new TrendingAdapter(this.activity, this.screenName, new ArrayList<>(), this);

        this.answersList.setAdapter(answersAdapter);

        texture.setOnClickListener(this);
        postedByView.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        this.authorsNameView.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView whatsappShare = (ImageView) itemView.findViewById(R.id.image_share_whatsapp);
        whatsappShare.setOnClickListener(this);

        // The direct share button is hidden when its target package is missing, so the matching
        // click case below is reachable only when that package is installed.
        if (!ShareUtils.isPackageInstalled("com.whatsapp", this.activity)) {
            whatsappShare.setVisibility(View.GONE);
        }

        this.menuSpinner = (FranklySpinner) itemView.findViewById(R.id.spinner_list_item);

        menuSpinner.setListener(this);

        ImageView menuButton = (ImageView) itemView.findViewById(R.id.image_list_menu);
        menuButton.setOnClickListener(this);
    }

    /**
     * Containers without a question are ignored, leaving the previous binding on screen. Otherwise
     * this sets the author flag, button label and menu entries, loads author media, puts the
     * pruned first page into the adapter, and shows or hides the answers and the authors line.
     */
    @Override
    public void bindHeader(DiscoverableObjectsContainer container) {
        if (container != null && container.getQuestion() != null) {
            this.question = container.getQuestion();
            super.bindHeader(container);
            if(question.getQuestion_author()!=null) {
                // getId() is compared with equals, which needs a current user from AppPreferences;
                // the else branch covers a question with no author.
                isAuthor = this.currentUser.getId().equals(question.getQuestion_author().getId());
            }else{
                isAuthor=false;
            }
            ArrayList<String> myAplphaList = new ArrayList<>();

            // Authors and already answered questions get a Share label and a menu with only Share.
            // Otherwise the button reads Answer and the menu also offers Hide. The entry order
            // matches onMenuItemSelected, where 0 shares and 1 hides.
            if (isAuthor || this.question.isAnswered() || AppHelper.isQuestionAnswered(this.question.getId())) {
                this.answerButton.setText(this.activity.getString(R.string.share_caps));
                myAplphaList.add("Share");
            } else {
                this.answerButton.setText(this.activity.getString(R.string.answer_caps));
                myAplphaList.add("Share");
                myAplphaList.add("Hide");
            }
            menuSpinner.setDataAdapter(myAplphaList);
            this.bodyView.setText(AppHelper.getLinkifiedText(this.activity, this.question.getBody(), false));
            this.bodyView.setMovementMethod(LinkMovementMethod.getInstance());
            this.postedByView.setText(this.question.getQuestion_author().getFull_name());
            ImageLoader.getInstance().displayImage(this.question.getQuestion_author().getCover_picture(), this.thumbView, BaseActivity.getVideoPlaceholderOptions());
            this.videoPlayer.updateControlsFor((String) null, this.question.getQuestion_author().getProfile_videos());
            this.videoPlayer.trackScreen(this.question.getQuestion_author(), this.screenName, this.source);
            // question.posts.stream is pruned in place before it is handed to the adapter.
            filterStream(this.question.posts);
            this.answersAdapter.setItems(this.question.posts.stream);
            answersAdapter.setQuestion(this.question);
            this.answersAdapter.notifyDataSetChanged();
            // This emptiness check runs after filtering, so a first page of only unshowable items
            // hides both the list and the authors row.
            if (this.question.posts.stream.size() == 0) {
                this.authorsLayout.setVisibility(View.GONE);
                this.answersList.setVisibility(View.GONE);
            } else {
                this.authorsLayout.setVisibility(View.VISIBLE);
                this.answersList.setVisibility(View.VISIBLE);
            }

            // total_count is overwritten with the question's answer count before the authors line
            // is built from the posts holder.
            question.posts.total_count = question.answer_count;
            SpannableStringBuilder  des=   AppHelper.getAnswerAuthorsText(activity,question.posts);
            // A null, empty or whitespace-only authors text hides the view.
            if (des==null||des.toString().trim().length()==0) {
                this.authorsNameView.setVisibility(View.GONE);
            } else {
                this.authorsNameView.setVisibility(View.VISIBLE);
                this.authorsNameView.setText(des);
            }
        }
    }

    /**
     * The base handler runs first, and then this card's own views are handled. Each case returns,
     * so at most one action runs per click.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        String questionShareText;
        switch (view.getId()) {
            case R.id.txt_question_posted_by:
                // On the author's own profile screen the name doesn't open the profile again
                if ((!(this.host instanceof ProfileFragment) || !this.question.getQuestion_author().getId().equals(this.session.getUserId())) && FranklyApi.checkNetworkConnected(activity)) {
                    this.activity.openProfile(question.getQuestion_author(), null, null);
                    return;
                }
                return;
            case R.id.txt_btn_answer_trending_question:

                // This repeats the bindHeader condition at click time, so an answer recorded after
                // binding turns the button into a share action.
                if (isAuthor || this.question.isAnswered() || AppHelper.isQuestionAnswered(this.question.getId())) {

                    questionShareText = ShareUtils.getQuestionShareText(question, activity);
                    ShareUtils.shareText(activity, null, questionShareText);
                } else {
                    this.activity.openRecordAnswer(this.host, this.question, null);
                }
                return;
            case R.id.image_list_menu:
                // The menu icon opens the spinner's dropdown by simulating a click on it.
                this.menuSpinner.performClick();
                return;
            case R.id.image_share_whatsapp:
                String shareText = ShareUtils.getQuestionShareText(question, activity);
                ShareUtils.shareText(activity, "com.whatsapp", shareText);
                return;

            case R.id.texture_view:
                this.videoPlayer.togglePlayPause();
                return;
            default:
                return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Positions at or past the stream size are ignored, so only real answer entries open the
        // video posts screen.
        if (i < this.question.posts.stream.size()) {
            BaseActivity baseActivity = this.activity;
            baseActivity.openVideoPostsDefault(this.question.posts.stream.get(i).getPost(), "video", null);
        }
    }

    /**
     * Drops items that can't be shown: empty entries, action cards for apps that
     * aren't installed and favourite contact cards without a contact left to invite.
     */
    void filterStream(StreamHolder<DiscoverableObjectsContainer> streamHolder) {
        ArrayList<DiscoverableObjectsContainer> arrayList = streamHolder.stream;
        // Invitations reported by this page are recorded before the scan, so favourite-contact
        // cards on the same page already skip those contacts.
        if (streamHolder.already_invited != null) {
            this.alreadyInvited.addAll(streamHolder.already_invited);
        }
        // Removing at i and then decrementing i re-examines the item that slid into that slot. For
        // example, after removing index 2 of 5, the old index 3 is checked next as index 2.
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getPost() == null && arrayList.get(i).getAction_card() == null) {
                arrayList.remove(i);
                i--;
            } else if (arrayList.get(i).getAction_card() != null && !isCardAvailable(arrayList.get(i).getAction_card(), this.activity)) {
                arrayList.remove(i);
                i--;
            } else {
                if (arrayList.get(i).getAction_card() != null) {
                    if (arrayList.get(i).getAction_card().getType().equals("favourite_contact")) {
                        // findInvitableContact returns the first remaining contact without
                        // removing it, so several favourite-contact cards in one page can receive
                        // the same contact.
                        TransferState findInvitableContact = findInvitableContact();
                        if (findInvitableContact == null) {
                            arrayList.remove(i);
                            i--;
                        } else {
                            arrayList.get(i).getAction_card().setFavoriteContact(findInvitableContact);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every contact whose label any invitation record matches. It then returns the first
     * contact left, or null if none remain. The removal changes contacts permanently, so later
     * calls scan a smaller list.
     */
    private TransferState findInvitableContact() {
        // With no invitation records nothing is pruned, but the first contact is still returned
        // when one exists.
        if (!(this.alreadyInvited.size() == 0 || this.contacts.size() == 0)) {
            for (int i = 0; i < this.alreadyInvited.size(); i++) {
                AlreadyInvited alreadyInvited = this.alreadyInvited.get(i);
                for (int contactIndex = 0; contactIndex < this.contacts.size(); contactIndex++) {
                    if (alreadyInvited.isInvited(this.contacts.get(contactIndex).getLabel())) {
                        // Decrementing contactIndex after a removal keeps the scan from skipping
                        // the contact that moved into that slot.
                        this.contacts.remove(contactIndex);
                        contactIndex--;
                    }
                }
            }
        }
        if (this.contacts.size() == 0) {
            return null;
        }
        return this.contacts.get(0);
    }

    /**
     * Each app-share type is paired with one package name and passes only if that package is
     * installed. favourite_contact and invite_friends always pass, and any other type returns
     * false.
     */
    private boolean isCardAvailable(ActionCard discoverableCard, Activity activity) {
        return (discoverableCard.getType().equals("fb") && ShareUtils.isPackageInstalled("com.facebook.katana", activity)) || (discoverableCard.getType().equals("fb_messenger") && ShareUtils.isPackageInstalled("com.facebook.orca", activity)) || ((discoverableCard.getType().equals("whats_app") && ShareUtils.isPackageInstalled("com.whatsapp", activity)) || ((discoverableCard.getType().equals("hike") && ShareUtils.isPackageInstalled("com.bsb.hike", activity)) || ((discoverableCard.getType().equals("twitter") && ShareUtils.isPackageInstalled("com.twitter.android", activity)) || (discoverableCard.getType().equals("favourite_contact") || discoverableCard.getType().equals("invite_friends")))));
    }

    /**
     * Requests the page at next_index unless paging has ended (negative index) or a request is
     * already in flight. The loading flag is set before the call so rapid scroll events don't send
     * duplicates; StreamUpdateRunnable or ErrorRunnable clears it.
     */
    final void loadMoreAnswers() {
        if (this.question.posts.next_index >= 0 && !this.answersAdapter.isLoading()) {
            this.answersAdapter.setLoading(true);
            FranklyApi.loadQuestionAnswers(this.activity, this.question.getId(), this.question.posts.next_index, this);
        }
    }

    @Override
    public void onStart() {
    }

    /**
     * Replies that arrive after the activity started finishing are dropped. An unparsable reply is
     * routed through onError, so handleError runs and the loading flag is cleared. A parsed page
     * is applied on the UI thread.
     */
    @Override
    public void onSuccess(Object obj) {
        if (!this.activity.isFinishing()) {
            StreamHolder streamHolder = (StreamHolder) JsonUtils.fromJson((String) obj, StreamHolder.TYPE_DISCOVERABLE_OBJECT_CONTAINER);
            if (streamHolder == null) {
                onError(1022, null);
            } else {
                applyStreamUpdate(streamHolder);
            }
        }
    }

    private void applyStreamUpdate(StreamHolder streamHolder) {
        this.activity.runOnUiThread(new StreamUpdateRunnable(this, streamHolder));
    }

    /**
     * FranklyApi reports the error first; ErrorRunnable then takes the adapter out of its loading
     * state so the next scroll can retry.
     */
    @Override
    public void onError(int i, String str) {
        if (!this.activity.isFinishing()) {
            FranklyApi.handleError(this.activity, i, str);
            this.activity.runOnUiThread(new ErrorRunnable(this));
        }
    }

    /**
     * The index follows the menu list built in bindHeader. 0 shares the question text with no
     * target package. 1 hides the question through loadPostMedia with an ActionCallback over the
     * feed adapter and this card's container, and only when a network is available.
     */
    @Override
    public void onMenuItemSelected(int index) {
        String shareText;
        switch (index) {
            case 0:
                shareText = ShareUtils.getQuestionShareText(question, activity);
                ShareUtils.shareText(activity, null, shareText);
                return;

            case 1:
                if (FranklyApi.checkNetworkConnected(activity))
                    activity.loadPostMedia(question.getId(), "question", "", new ActionCallback(Objects.requireNonNull(session), this.container, 4));
                return;
            default:
                return;
        }

    }

    /**
     * Clears the answered flag locally and, when the host is a HomeActivity or
     * MultiPurposeActivity, asks it to refresh its fragments for this question id; any other
     * activity gets no refresh.
     */
    public void resetAnswered(String screen) {
        this.question.setIs_answered(false);
        if (this.activity instanceof HomeActivity) {
            ((HomeActivity) this.activity).refreshFragments(null, this.question.getId(), false, screen);
        } else if (this.activity instanceof MultiPurposeActivity) {
            ((MultiPurposeActivity) this.activity).updateFragments(null, this.question.getId(), false, screen);
        }
    }

    /**
     * Later filterStream and findInvitableContact calls stop offering the matching contact; cards
     * already filled keep the contact they were given.
     */
    public void addInvited(AlreadyInvited alreadyInvited) {
        this.alreadyInvited.add(alreadyInvited);
    }
}
