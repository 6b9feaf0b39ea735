package me.frankly.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import me.frankly.R;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.util.JsonUtils;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.fragment.AnswerQuestionFragment;

/**
 * The questions waiting for the user's answer, shown by AnswerQuestionFragment with the launch
 * extras as its arguments.
 */
public class AnswerQuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_question);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setupActionBar();
        if (getSupportFragmentManager().findFragmentById(R.id.root_fragment) == null) {
            AnswerQuestionFragment fragment = new AnswerQuestionFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_fragment, fragment)
                    .commit();
        }
    }

    /**
     * A question of the list picked. Opened from the recorder (screen_mode 1), it goes back to the
     * recorder as "question_obj"; otherwise the recorder opens to answer it, and its result (4)
     * goes back to the list.
     */
    public void openQuestionAsk(QuestionObject question) {
        if (getIntent().getIntExtra("screen_mode", 0) == 1) {
            setResult(RESULT_OK, new Intent().putExtra("question_obj", JsonUtils.toJson(question)));
            finish();
        } else {
            openRecordAnswer((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.root_fragment), question, null);
        }
    }
}
