/*
 * Lets the user ask one target user a question and lists the questions already put to that user.
 * onCreate works out the target from the launch extras; when only an id or a name is known, the
 * user is fetched first. loadQuestions pages through the target's questions, guarded by loading
 * and by nextCursor, whose value -1 ends paging; onQuestionsLoaded moves the cursor and hands each
 * page to the UI thread. onClick sends the typed question.
 */
package me.frankly.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import me.frankly.R;
import me.frankly.adapter.CelebQuestionAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.newmodel.QuestionObjectHolder;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.PaginatedQuestionObjectHolder;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;

/**
 * Asks one user a question and lists the questions already put to that user. The user comes as
 * "user_obj" (JSON), "user_id", "user_name", or as the addressee of "question_obj" (JSON).
 */
public class AskActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView questionList;
    LinearLayoutManager layoutManager;
    CelebQuestionAdapter questionAdapter;
    /**
     * Shared with the adapter, which reads this same list.
     */
    List<QuestionObjectHolder> questions = new ArrayList<>();
    View errorLayout;
    TextView errorTitle;
    View askButtonInner;
    private EditText questionInput;

    UniversalUser targetUser;
    /**
     * True while a page or the target user is being fetched; loadQuestions returns at once while
     * it is set.
     */
    boolean loading;
    /**
     * Offset of the next page; -1 means no more pages.
     */
    int nextCursor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setupActionBar();

        questionList = (RecyclerView) findViewById(R.id.list_questions);
        errorLayout = findViewById(R.id.root_error);
        errorTitle = (TextView) findViewById(R.id.txt_error_title);
        askButtonInner = findViewById(R.id.root_ask_bar);
        questionInput = (EditText) findViewById(R.id.edt_question);
        findViewById(R.id.btn_ask).setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);
        questionList.setLayoutManager(layoutManager);
        questionAdapter = new CelebQuestionAdapter(this, questions);
        questionList.setAdapter(questionAdapter);
        questionList.addOnScrollListener(new AskScrollListener(this));
        questionList.addOnScrollListener(new AskBarAnimator(this));

        Bundle extras = getIntent().getExtras();
        // Without extras there is no target to ask, so the screen closes.
        if (extras == null) {
            finish();
            return;
        }
        // user_obj wins over question_obj; from a question, the target is the user it was put to.
        if (extras.containsKey("user_obj")) {
            targetUser = JsonUtils.fromJson(extras.getString("user_obj"), UniversalUser.class);
        } else if (extras.containsKey("question_obj")) {
            QuestionObject question = JsonUtils.fromJson(extras.getString("question_obj"), QuestionObject.class);
            if (question != null) {
                targetUser = question.getQuestion_to();
            }
        }

        // A known target loads the list at once; otherwise it has to be fetched first.
        if (targetUser != null) {
            errorTitle.setText(getString(R.string.make_smile, targetUser.getUsername()));
            loadQuestions();
        } else if (extras.containsKey("user_id")) {
            // Raised directly so loadQuestions, e.g. from the scroll listener, returns early while
            // the user is fetched.
            loading = true;
            FranklyApi.fetchUserPosts(this, extras.getString("user_id"), new AskUserCallback(this));
        } else if (extras.containsKey("user_name")) {
            loading = true;
            FranklyApi.fetchUserDetails(extras.getString("user_name"), this, new AskUserCallback(this));
        } else {
            // None of the expected keys is present, so there is nothing to show.
            finish();
        }
    }

    /**
     * Loads the next page of the target user's questions, unless a load is running or the end
     * was reached.
     */
    void loadQuestions() {
        // Nothing happens before a target is known, during a running load, or after the last page.
        if (targetUser == null || loading || nextCursor < 0) {
            return;
        }
        // When offline nothing is sent and loading stays false, so a later call can try again.
        if (FranklyApi.checkNetworkConnected(this)) {
            setLoading(true);
            FranklyApi.fetchQuestionsForUser(this, targetUser.getId(), nextCursor, new AskFirstPageCallback(this));
        }
    }

    void setLoading(boolean loading) {
        this.loading = loading;
        // runOnUiThread runs the refresh change at once on the UI thread, or posts it when called
        // from another thread.
        runOnUiThread(new ToggleRefreshTask(this, loading));
    }

    /**
     * A null holder is a failed load: the error layout shows while no question is listed. An
     * empty page ends paging.
     */
    void onQuestionsLoaded(PaginatedQuestionObjectHolder holder) {
        // An empty-state change only when nothing is listed yet; questions already shown stay.
        if (holder == null) {
            if (questions.isEmpty()) {
                runOnUiThread(new AskHideLoadingRunnable(this));
            }
            return;
        }
        // A null question list counts as an empty page.
        int count = holder.getQuestions() != null ? holder.getQuestions().size() : 0;
        // Example: cursor 0 and a page of 20 give 20; a following empty page gives -1.
        nextCursor = count == 0 ? -1 : nextCursor + count;
        // The empty state shows only when the very first page brings neither questions nor
        // current-user questions.
        if (questions.isEmpty() && count == 0
                && (holder.getCurrentUserQuestions() == null || holder.getCurrentUserQuestions().isEmpty())) {
            runOnUiThread(new AskHideLoadingRunnable(this));
            return;
        }
        runOnUiThread(new AskPageRunnable(this, holder));
    }

    /**
     * Keeps the first holder of each question id.
     */
    void removeDuplicateQuestions() {
        // HashSet.add returns false for an id seen before, so later holders with that id are
        // removed, as are holders without a question. Removing through the iterator avoids a
        // ConcurrentModificationException.
        HashSet<String> seen = new HashSet<>();
        Iterator<QuestionObjectHolder> iterator = questions.iterator();
        while (iterator.hasNext()) {
            QuestionObjectHolder holder = iterator.next();
            if (holder == null || holder.getQuestion() == null || !seen.add(holder.getQuestion().getId())) {
                iterator.remove();
            }
        }
    }

    /**
     * The question went through: the input is cleared and the list shows again.
     */
    void showErrorState() {
        // Both tasks go to the UI thread in this order.
        runOnUiThread(new AskShowLoadingRunnable(this));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                questionInput.setText("");
                AppHelper.hideKeyboard(questionInput, AskActivity.this);
            }
        });
    }

    /**
     * Tracks the new question once it is on the list.
     */
    void showUpcomingFeature() {
        EventProperties properties = new EventProperties();
        properties.screen_name = "ask";
        properties.entity_type = "question";
        // Uses the target user's id, not the question's, so targetUser must be set when this runs.
        properties.entity_id = targetUser.getId();
        trackEvent("Question asked", properties);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ask) {
            // Trimmed first, so input of only spaces counts as blank and sends nothing.
            String body = questionInput.getText().toString().trim();
            if (AppHelper.isBlank(body) || targetUser == null) {
                return;
            }
            // When offline nothing is sent and the typed text stays in the input.
            if (FranklyApi.checkNetworkConnected(this)) {
                FranklyApi.askQuestion(this, targetUser.getId(), body, false, new AskQuestionCallback(this));
            }
        }
    }
}
