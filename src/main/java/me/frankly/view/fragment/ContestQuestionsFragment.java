/*
 * Shows the questions of one contest, which arrives as JSON in the contest_card argument, with a
 * banner, an answered-count progress bar and a paged RecyclerView. Pages come from
 * FranklyApi.fetchQuestions with this fragment as the RequestCallback. Results land in
 * onAnswersLoaded or onError, which post LoadAnswersRunnable or ShowErrorRunnable to the UI
 * thread, and those runnables read this fragment's package fields directly. nextIndex is the
 * paging cursor and isLoading keeps one request in flight, while ContestScrollListener and
 * RetryClickListener ask for more through loadMoreQuestions. Answers recorded in another screen
 * return through onActivityResult, which updates the count and broadcasts it locally.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.ContestQuestionAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.AnswerQuestionDataHolder;
import me.frankly.model.newmodel.AnswerQuestionItemList;
import me.frankly.model.newmodel.PendingAnswersContainer;
import me.frankly.model.newmodel.PendingVideoModel;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.response.ContestCard;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.MultiPurposeActivity;

public class ContestQuestionsFragment extends BaseFragment implements View.OnClickListener, RequestCallback {

    ContestQuestionAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Read by ContestScrollListener to hold off paging while the adapter shows its loading state;
     * it is set through setRefreshing.
     */
    boolean isRefreshing;
    View emptyScreen;

    /**
     * List shown by the adapter; appendQuestions reassigns and reorders it and then hands it back
     * to the adapter, and the runnables check it for emptiness.
     */
    ArrayList<AnswerQuestionDataHolder> questions;

    /**
     * True from the start of a request until onAnswersLoaded or onError; while it is set,
     * loadMoreQuestions will not start a second request.
     */
    private boolean isLoading;
    /**
     * Offset sent with the next fetch, taken from each page's getNextIndex(); any negative value
     * stops paging. It starts at 0.
     */
    int nextIndex;

    private ContestCard contestCard;
    private RecyclerView recyclerView;
    /**
     * Last parsed page, kept here for LoadAnswersRunnable to consume on the UI thread.
     */
    AnswerQuestionItemList answerList;

    private ImageView bannerImage;

    private TextView uncompletedText;
    private ProgressBar progressBar;
    private TextView answeredText;
    private TextView rulesText;
    private TextView aboutText;
    RelativeLayout bannerLayout;

    /**
     * Attached to the empty screens that ShowErrorRunnable builds, so a tap there retries from the
     * current nextIndex.
     */
    View.OnClickListener retryListener = new RetryClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.contest_questionlist, container, false);
        // If parsing yields null, an API error is shown and the activity finishes; the view is
        // still returned, but none of its widgets are wired.
        contestCard = JsonUtils.fromJson(getArguments().getString("contest_card"), ContestCard.class);
        if (contestCard == null) {
            FranklyApi.showError(activity, R.string.error_api_failure);
            activity.finish();
        } else {
            emptyScreen = v.findViewById(R.id.root_empty_screen);
            recyclerView = (RecyclerView) v.findViewById(R.id.question_list_recycler_view);
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(getActivity());
            // Orientation 1 is LinearLayoutManager.VERTICAL.
            layoutManager.setOrientation(1);
            recyclerView.setLayoutManager(layoutManager);

            //-----------Banner layout-----------------
            bannerLayout = (RelativeLayout) v.findViewById(R.id.rl_banner);
            bannerImage = (ImageView) v.findViewById(R.id.img_contest_banner);
            uncompletedText = (TextView) v.findViewById(R.id.txt_contest_uncompleted);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_answered);
            answeredText = (TextView) v.findViewById(R.id.txt_answered_answer);

            rulesText = (TextView) v.findViewById(R.id.txt_rules);
            rulesText.setOnClickListener(this);
            aboutText = (TextView) v.findViewById(R.id.txt_about);
            aboutText.setOnClickListener(this);

            questions = new ArrayList<>();
            adapter = new ContestQuestionAdapter(this, questions, contestCard);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new ContestScrollListener(this));
            // First page request; nextIndex is still 0 and isLoading is false, so only the network
            // check can stop it.
            loadMoreQuestions();

            // Banner height keeps a 16:9 ratio to the screen width
            Display display =activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The width is the screen width in pixels less 12; for a 1080 px screen, (1080 - 12) *
            // 9 / 16 = 600 after integer division.
            int contestBannerImageWidth = (size.x-12) ;
            int imageHeight = contestBannerImageWidth * 9 / 16;
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
            layoutParams.height=imageHeight;
            bannerLayout.setLayoutParams(layoutParams);
            // The rules link appears only when the card has non-empty rules text.
            if (contestCard.getRules()==null||contestCard.getRules().length()<1){
                rulesText.setVisibility(View.GONE);
            }else rulesText.setVisibility(View.VISIBLE);
            if (contestCard.getBannerImage() != null) {
                ImageLoader.getInstance().displayImage(contestCard.getBannerImage(), bannerImage);
            }

//--------Progress bar----------
            int output = contestCard.getAnswered_count()
                    / contestCard.getQuestion_count() * 100;

            progressBar.setProgress(output);
            answeredText.setText(activity.getString(R.string.answered_count,
                    contestCard.getAnswered_count(), contestCard.getQuestion_count()));
            ((MultiPurposeActivity) activity).loadContestById(contestCard.getTitle());
            // Sets the progress bar, the count text and the completion message from the card's
            // counts.
            updateProgressText();
        }
        return v;
    }

    /**
     * Multiplies before dividing, so 3 of 4 answered gives 300 / 4 = 75. The message reads
     * complete when the counts are equal, in progress for any other nonzero count, and started for
     * zero.
     */
    public void updateProgressText() {
        int output = (contestCard.getAnswered_count() * 100) / contestCard.getQuestion_count();
        progressBar.setProgress(output);
        answeredText.setText(activity.getString(R.string.answered_count,
                contestCard.getAnswered_count(), contestCard.getQuestion_count()));

        if (contestCard.getAnswered_count() == contestCard.getQuestion_count())
            uncompletedText.setText(activity.getString(R.string.contest_complete));
        else if (contestCard.getAnswered_count() != 0)
            uncompletedText.setText(activity.getString(R.string.contest_uncompleted));
        else {
            uncompletedText.setText(activity.getString(R.string.contest_started));
        }
    }

    /**
     * The flag is stored at once for the scroll listener, but the list and the adapter's loading
     * state change later, on the UI thread, through ShowQuestionsRunnable.
     */
    void setRefreshing(boolean mode) {
        isRefreshing = mode;
        getActivity().runOnUiThread(new ShowQuestionsRunnable(this, mode));
    }

    /**
     * Starts a fetch only when online, paging has not ended (nextIndex >= 0) and no request is in
     * flight; isLoading is set right after the call is issued.
     */
    final void loadMoreQuestions() {
        if (FranklyApi.checkNetworkConnected(activity) && nextIndex >= 0 && !isLoading) {
            FranklyApi.fetchQuestions(activity, contestCard.getId(), nextIndex, this);
            isLoading = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Rules and about use the same helper setup and differ only in title and body; only an OK
        // label is passed, and the negative and neutral labels are null.
        switch (v.getId()) {
            case R.id.txt_rules:
                RulesDialog rulesDialog = new RulesDialog(this, new WeakReference<Context>(activity), 0,
                        activity.getString(R.string.rules),
                        contestCard.getRules(),
                        activity.getString(R.string.alert_ok_button), null, null);
                rulesDialog.show();
                break;
            case R.id.txt_about:
                AboutDialog aboutDialog = new AboutDialog(this, new WeakReference<Context>(activity), 0,
                        activity.getString(R.string.lbl_about),
                        contestCard.getDescription(),
                        activity.getString(R.string.alert_ok_button), null, null);
                aboutDialog.show();
                break;
        }
    }

    @Override
    public void onLoadStarted() {
        setRefreshing(true);
        isRefreshing = true;
    }

    /**
     * Parses the raw JSON string, and a null result goes to onError with code 1022. isLoading is
     * cleared before the isAdded check, so a detached fragment does not block later loads.
     * removeNulls runs before nextIndex is read and the UI work is posted.
     */
    @Override
    public void onAnswersLoaded(Object result) {
        isLoading = false;
        if (isAdded()) {
            answerList = JsonUtils.fromJson((String) result, AnswerQuestionItemList.class);
            if (answerList == null) {
                onError(1022, null);
                return;
            }
            answerList.removeNulls();
            nextIndex = answerList.getNextIndex();
            activity.runOnUiThread(new LoadAnswersRunnable(this));
        }
    }

    /**
     * For each question, a matching pending upload supplies the short id and marks the question
     * answered. Otherwise an already answered question takes the client_id of the first post in
     * posts.stream, which must then be non-empty.
     */
    void markPendingAnswers(AnswerQuestionItemList list) {
        PendingVideoModel model;
        for (AnswerQuestionDataHolder holder : list.getQuestions()) {
            model = findPendingUpload(holder.getQuestion());
            if (model != null) {
                holder.getQuestion().setShort_id(model.getShortId());
                holder.getQuestion().setIs_answered(true);
            } else{
                if (holder.getQuestion().isAnswered()) {
                    holder.getQuestion().setShort_id(holder.getQuestion().posts.stream.get(0).getPost().client_id);
                }
            }
        }
    }

    /**
     * Merges the new page in through AppHelper.mergeLists, then rebuilds the order. Answered
     * questions are appended in order and unanswered ones are inserted at the front, which
     * reverses the unanswered ones: [A unanswered, B answered, C unanswered] becomes [C, A, B].
     */
    void appendQuestions(AnswerQuestionItemList data) {
        questions = AppHelper.mergeLists(questions, data.getQuestions(), 502);
        ArrayList<AnswerQuestionDataHolder> newQuestion = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getQuestion().isAnswered()) {
                newQuestion.add(newQuestion.size(), questions.get(i));
            } else {
                newQuestion.add(0, questions.get(i));
            }
        }

        questions.clear();
        questions.addAll(newQuestion);
        adapter.replaceQuestions(questions);
    }

    /**
     * The null checks cover the case where onCreateView stopped early because the card was null.
     */
    final void showList() {
        if (emptyScreen != null) {
            emptyScreen.setVisibility(View.GONE);
        }
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored once the fragment is detached; otherwise loading is unlocked and the error UI is
     * posted with the code.
     */
    @Override
    public void onError(int code, String message) {
        if (isAdded()) {
            isLoading = false;
            getActivity().runOnUiThread(new ShowErrorRunnable(this, code));
        }
    }

    /**
     * Request code 4 with RESULT_OK carries the answered questionId in its extras. Only the first
     * matching question is updated: it is marked answered, the card count goes up by one, and the
     * progress and the row are refreshed. The broadcast then sends the count from before this
     * answer, for example 3 when the count moves from 3 to 4.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    String questionId = data.getExtras().getString("questionId");
                    for (int i = 0; i < questions.size(); i++) {
                        if (questions.get(i).getQuestion().getId().equals(questionId)) {
                            questions.get(i).getQuestion().setIs_answered(true);
                            contestCard.setAnswered_count(contestCard.getAnswered_count() + 1);
                            updateProgressText();
                            adapter.notifyItemChanged(i);
                            broadcastAnswered(questions.get(i).getQuestion().getId(), contestCard.getId(),contestCard.getAnswered_count() - 1);
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered inside this app's process
     * get the contest_answered action.
     */
    private void broadcastAnswered(String questionId, String contestId, int answerCount) {
        Intent intent = new Intent("contest_answered");
        intent.putExtra("questionId", questionId);
        intent.putExtra("contest_id", contestId);
        intent.putExtra("answer_count", answerCount);
        android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Linear search of the stored pending uploads for one whose question id matches. It returns
     * null when there is no container, no uploads or no match, and it skips uploads that have no
     * question object.
     */
    protected PendingVideoModel findPendingUpload(QuestionObject question) {
        PendingAnswersContainer container = AppPreferences.getPendingAnswers();
        if (container != null && !container.getPendingUploads().isEmpty()) {
            for (PendingVideoModel model : container.getPendingUploads()) {
                if (model.getQuestionObject() != null && question.getId().equals(model.getQuestionObject().getId())) {
                    return model;
                }
            }
        }
        return null;
    }

}
