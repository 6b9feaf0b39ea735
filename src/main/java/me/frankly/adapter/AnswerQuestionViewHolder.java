/*
 * Binds one question card in a question list to its adapter and turns taps on it into actions. The
 * constructor looks up the card's views and registers this holder as the click listener of the
 * menu icon, the answer button and the whole card. It is also the listener of a spinner filled
 * with the adapter's menuOptions. A tap on the menu icon stores the row in the adapter's shared
 * pendingPosition and opens the spinner. The entry chosen there then reads that position to delete
 * or report the question. Answer and card taps open the question so it can be answered.
 */
package me.frankly.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.AnswerQuestionDataHolder;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.view.FranklySpinner;
import me.frankly.view.MenuItemListener;

class AnswerQuestionViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements View.OnClickListener, MenuItemListener {
    final QuestionAdapter adapter;
    ImageView deleteMenu;
    RelativeLayout questionContainer;
    TextView questionText;
    TextView authorName;
    TextView answerButton;
    TextView askersCount;
    TextView answerHint;
    RelativeLayout cardLayout;
    FranklySpinner spinner;

    public AnswerQuestionViewHolder(QuestionAdapter questionAdapter, View itemView) {
        super(itemView);

        adapter = questionAdapter;
        deleteMenu = (ImageView) itemView.findViewById(R.id.delete_question_menu);
        deleteMenu.setOnClickListener(this);


        questionContainer = (RelativeLayout) itemView.findViewById(R.id.ll_question_text);
        questionText = (TextView) itemView.findViewById(R.id.question_text);
        authorName = (TextView) itemView.findViewById(R.id.question_author_name);
        answerButton = (TextView) itemView.findViewById(R.id.tv_answer);
        answerButton.setOnClickListener(this);
        askersCount = (TextView) itemView.findViewById(R.id.tv_askers_count);
        answerHint = (TextView) itemView.findViewById(R.id.tv_whatsyoursay);
        cardLayout = (RelativeLayout) itemView.findViewById(R.id.rl_question_card);
        spinner = (FranklySpinner) itemView.findViewById(R.id.answer_question_menu_spinner_list_item);
        spinner.setDataAdapter(questionAdapter.menuOptions);
        spinner.setListener(this);
        cardLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AnswerQuestionDataHolder holder;
        switch (v.getId()) {
            case R.id.delete_question_menu:
                // The tag must hold the row position as an Integer. It is stored before the
                // in-progress check, so pendingPosition holds the tapped row even when the menu is
                // refused.
                adapter.pendingPosition = (Integer) v.getTag();
                // While another request is running, the menu stays closed and an error message is
                // shown instead.
                if (adapter.requestInProgress) {
                    FranklyApi.showError(adapter.activity, R.string.error_common_request_in_progress);
                    return;
                } else {
                    // performClick opens the spinner from code; the user's choice arrives later in
                    // onMenuItemSelected.
                    spinner.performClick();
                    return;
                }
            case R.id.tv_answer:
                // The answer button and the card both carry the row position as their tag and lead
                // to the same screen.
                holder = adapter.getQuestionHolder((Integer) v.getTag());
                adapter.activity.openQuestionAsk(holder.getQuestion());
                return;
            case R.id.rl_question_card:
                holder = adapter.getQuestionHolder((Integer) v.getTag());
                adapter.activity.openQuestionAsk(holder.getQuestion());
                return;
            case R.id.question_author_name:
                adapter.activity.openProfile((UniversalUser) null, (String) v.getTag(), (String) null);

                return;
            default:
        }
    }



    @Override
    public void onMenuItemSelected(int position) {
        // Entry 0 asks to delete and entry 1 reports, both for pendingPosition. With no network,
        // entry 0 still reaches the reset below, while entry 1 returns early and keeps the
        // position.
        switch (position) {
            case 0:
                if (FranklyApi.checkNetworkConnected(adapter.activity)) {
                    adapter.showDeleteDialog(adapter.pendingPosition);
                    break;
                }
                break;
            case 1:
                if (FranklyApi.checkNetworkConnected(adapter.activity)) {
                    adapter.activity.showProgress();
                    // The callback captures pendingPosition now, because the field is set to -1
                    // right after this switch.
                    adapter.activity.loadPostMedia(adapter.questions.get(adapter.pendingPosition).getId(), "question", "", new ReportQuestionCallback(adapter, adapter.pendingPosition));
                    break;
                } else {
                    return;
                }
        }
        // -1 marks that no row is waiting for a menu choice.
        adapter.pendingPosition = -1;
    }
}
