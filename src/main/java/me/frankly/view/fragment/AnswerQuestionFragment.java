/*
 * Shows a paged list of questions the user can answer, fetched ten at a time through
 * FranklyApi.fetchSince with this fragment as the callback. Paging starts at index 0. Each success
 * sets nextIndex from the response, and PaginationScrollListener calls loadNextPage near the list
 * end until that index is negative. In onSuccess the page is parsed and questions with a pending
 * video upload are dropped; the merge into questions and the adapter refresh then run on the UI
 * thread through helper runnables. Swipes go through SwipeDeleteCallback, which moves rows into
 * deletedQuestions and reports them after a delay unless undone, while failures and empty results
 * switch to an empty-state view with retry or invite actions.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Iterator;

import me.frankly.R;
import me.frankly.adapter.QuestionAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.AnswerQuestionDataHolder;
import me.frankly.model.newmodel.AnswerQuestionItemList;
import me.frankly.model.newmodel.PendingAnswersContainer;
import me.frankly.model.newmodel.PendingVideoModel;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import me.frankly.util.Utilities;
import me.frankly.view.activity.AnswerQuestionActivity;

/**
 * The host activity must be an AnswerQuestionActivity, since it is cast to one both for the
 * adapter and for item clicks.
 */
public class AnswerQuestionFragment extends BaseFragment implements AdapterView.OnItemClickListener, RequestCallback {
    private static final String TAG = AnswerQuestionFragment.class.getSimpleName();
    Context context;
    RecyclerView recyclerView;
    QuestionAdapter adapter;

    LinearLayoutManager layoutManager;

    AnswerQuestionItemList questionList;
    /**
     * Swiped-out questions waiting for their delayed report: PendingDeleteRunnable takes entries
     * from the front, while undo and the offline restore take them from the back.
     */
    ArrayList<AnswerQuestionDataHolder> deletedQuestions;
    /**
     * The fragment's own list of loaded questions, merged page by page and handed to the adapter
     * with replaceQuestions; swipes and undo edit it by index.
     */
    ArrayList<AnswerQuestionDataHolder> questions;
    /*Initial page index is 0*/
    int nextIndex;
    /**
     * Set true when a request starts and false once results or errors are shown;
     * PaginationScrollListener reads it so it does not ask for more while loading.
     */
    boolean isLoading;
    boolean undoRequested;//set to true if the user clicks undo case
    /*Empty state screen*/
    View emptyView;
    View rootView;
    /**
     * True from the moment a fetch is sent until onSuccess or onError, so loadNextPage refuses a
     * second fetch even if isLoading was already cleared.
     */
    private boolean requestPending;

    /**
     * Used for empty-state type 1, shown when there are no questions at all.
     */
    View.OnClickListener inviteClickListener = new QuestionsInviteClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across view re-creation, so setup and the first fetch run once
        // per fragment instance and the loaded list survives.
        if (this.rootView != null) {
            return this.rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_answer_question, container, false);
        emptyView = rootView.findViewById(R.id.root_empty_screen);
        this.context = getContext();
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.asked_question_list_recycler_view);
        //We are managing recycle view itself, no fixed size here
        recyclerView.setHasFixedSize(false);
        this.layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(this.layoutManager);
        // The same list object is given to the adapter, and later pages are passed again through
        // replaceQuestions.
        this.questions = new ArrayList();
        this.adapter = new QuestionAdapter(this.context, this.questions, (AnswerQuestionActivity) getActivity());
        recyclerView.setAdapter(this.adapter);
        recyclerView.addOnScrollListener(new PaginationScrollListener(this));
        // First fetch, with nextIndex still 0.
        loadNextPage();
        this.deletedQuestions = new ArrayList();
        // SimpleCallback with drag directions 0, which turns off dragging, and swipe directions
        // 12, which is ItemTouchHelper.LEFT (4) | RIGHT (8), so rows can be swiped either way.
        SwipeDeleteCallback swipeCallback = new SwipeDeleteCallback(this,0,12);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(this.recyclerView);
        return this.rootView;
    }

    void setLoading(boolean isLoading) {
        // The flag changes at once on the calling thread, and the adapter update is posted to the
        // UI thread.
        this.isLoading = isLoading;
        getActivity().runOnUiThread(new AnswerQuestionSetLoadingRunnable(this, isLoading));
    }

    final void loadNextPage() {
        // A negative nextIndex from the server ends paging, and requestPending keeps a single
        // fetch in flight.
        if (nextIndex >= 0 && !requestPending) {
            FranklyApi.fetchSince(this.activity, nextIndex, 10, this);
            requestPending = true;
        }
    }

    @Override
    public void onRequestStart() {
        setLoading(true);
        isLoading = true;
    }

    @Override
    public void onSuccess(Object response) {
        // Cleared before the isAdded check, so a response that arrives while detached does not
        // block later fetches.
        requestPending = false;
        if (isAdded()) {
            this.questionList = JsonUtils.fromJson((String) response, AnswerQuestionItemList.class);
            if (this.questionList == null) {
                // A body that does not parse is sent to onError with code 1022 and no message, so
                // it gets the same handling as a failed request.
                onError(1022, null);
                return;
            }
            this.questionList.removeNulls();
            // Pending uploads are filtered out of the page before nextIndex is read and the UI
            // runnable reads questionList.
            removePendingQuestions(this.questionList);
            this.nextIndex = this.questionList.getNextIndex();
            this.activity.runOnUiThread(new AnswerQuestionShowQuestionsRunnable(this));
        }
    }


    /**
     * Drops from the page every question whose id equals the question id of an upload stored in
     * AppPreferences; for example, a page with ids a, b, c and a pending upload for b keeps a and
     * c. With no stored uploads, the page is unchanged.
     */
    protected void removePendingQuestions(AnswerQuestionItemList list) {
        PendingAnswersContainer answersContainer = AppPreferences.getPendingAnswers();
        if (answersContainer != null && !answersContainer.getPendingUploads().isEmpty()) {
            Iterator<AnswerQuestionDataHolder> questionDataHolderIterator = list.getQuestions().iterator();
            while (questionDataHolderIterator.hasNext()) {
                AnswerQuestionDataHolder dataHolder = questionDataHolderIterator.next();
                for (PendingVideoModel pendingVideoModel : answersContainer.getPendingUploads()) {
                    // Pending entries without a question object are skipped. The inner loop keeps
                    // running after a removal.
                    if (pendingVideoModel.getQuestionObject() != null && dataHolder.getQuestion().getId().equals(pendingVideoModel.getQuestionObject().getId())) {
                        try {
                            questionDataHolderIterator.remove();
                        } catch (Exception e) {
                            Log.e(TAG, "removePendings " + e.getStackTrace().toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        Log.e(TAG, "onRequestError errorCode" + errorCode + " message" + message);
        // As in onSuccess, the pending flag is cleared before the p() check.
        requestPending = false;
        if (isAdded()) {
            // Only the UI work is skipped when detached; the log and the flag reset above always
            // happen.
            getActivity().runOnUiThread(new AnswerQuestionShowErrorRunnable(this,errorCode));
        }
    }

    void showQuestions(AnswerQuestionItemList questionList) {
        // The new page is merged into the kept list by AppHelper.mergeLists, and the result
        // becomes both the fragment's list and the adapter's.
        this.questions = AppHelper.mergeLists(this.questions, questionList.getQuestions(), 502);
        this.adapter.replaceQuestions(this.questions);
        // Only when "question_short_id" is present and matches a loaded question: the first match
        // is scrolled to and the method returns.
        if (getArguments() != null && getArguments().containsKey("question_short_id")) {
            String shortId = getArguments().getString("question_short_id");

            if (shortId != null) {
                for(int i=0;i<questions.size();i++)
                {
                    if(shortId.equals(questions.get(i).getQuestion().getId()))
                    {
                        layoutManager.scrollToPosition(i);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position is resolved through the adapter, which holds the rows actually shown.
        AnswerQuestionDataHolder holder = this.adapter.getQuestionHolder(position);
        ((AnswerQuestionActivity) getActivity()).openQuestionAsk(holder.getQuestion());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4 with RESULT_OK and an intent is handled, and its questionId extra
        // names the row to drop from the adapter.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
            String question = data.getStringExtra("questionId");
            this.adapter.removeQuestion(question);
            if (this.questions.size() == 0) {
                Utilities.setupEmptyState(this.emptyView, this.inviteClickListener, 1, this.questions.size());
            }
        }
    }
    final void hideEmptyView() {
        if (this.emptyView != null) {
            // 8 is View.GONE.
            this.emptyView.setVisibility(8);
        }
    }

    /**
     * Used by AnswerQuestionShowErrorRunnable for empty-state types 3 and 4.
     */
    View.OnClickListener retryClickListener = new AnswerQuestionRetryClickListener(this);
}
