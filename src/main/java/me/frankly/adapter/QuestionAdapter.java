/*
 * Lists questions in a RecyclerView, where the position just past the last question is a loader
 * row. View type 1 inflates an answer_question card that bindQuestion fills; type 0 is a bare
 * ImageView in a LoaderViewHolder, and binding it calls updateLoader. Open questions hide the
 * delete menu and show an answer hint; other questions show the menu tagged with the position.
 * Removals change the list at once and post their view refresh a second later on a Handler.
 * Deleting goes from showDeleteDialog to deleteQuestion.
 */
package me.frankly.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.AnswerQuestionDataHolder;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.util.AppHelper;
import me.frankly.view.activity.AnswerQuestionActivity;

public class QuestionAdapter extends LoadingListAdapter {

	AnswerQuestionActivity activity;

	/**
	 * replaceQuestions refills this list in place rather than swapping the reference.
	 */
	public ArrayList<AnswerQuestionDataHolder> questions;


	// the extra row after the last question is the loader
	@Override
	public int getItemViewType(int position) {
		return position == questions.size() ? 0 : 1;
	}

    Integer pendingPosition = -1;

	boolean requestInProgress;

	String[] menuOptions = new String[] { "Delete",
			"Report Abuse" };

	Context context;

	public QuestionAdapter(Context context,
                           ArrayList<AnswerQuestionDataHolder> questions, AnswerQuestionActivity activity) {
        super(questions);
		this.context = context;
        this.activity = activity;
        this.questions = questions;
	}

	/**
	 * Clears and refills the existing list so the same reference stays in use, then redraws every
	 * row.
	 */
	public void replaceQuestions(ArrayList<AnswerQuestionDataHolder> questions) {
		this.questions.clear();
		this.questions.addAll(questions);
        notifyDataSetChanged();
	}

	public AnswerQuestionDataHolder getQuestionHolder(int position) {
		return questions.get(position);

	}

	@Override
	public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final android.support.v7.widget.RecyclerView.ViewHolder viewHolder;
		// viewType comes from getItemViewType: 1 for a question card, anything else for the
		// loader.
		if (viewType == 1) {
			final View view = LayoutInflater.from(activity).inflate(
					R.layout.answer_question, parent, false);
			viewHolder = new AnswerQuestionViewHolder(this, view);
		} else {
			final ImageView imageView = new ImageView(activity);
			viewHolder = new LoaderViewHolder(this, imageView);
		}
		return viewHolder;
	}



	@Override
	public void onBindViewHolder(final android.support.v7.widget.RecyclerView.ViewHolder viewHolder,
                                 final int position) {
        // The loader row binds no question data.
        if (questions.size() == position) {
            updateLoader();
        } else {
            bindQuestion(viewHolder, position);
        }
	}

    private void bindQuestion(android.support.v7.widget.RecyclerView.ViewHolder viewHolder, int position) {
		AnswerQuestionViewHolder holder = (AnswerQuestionViewHolder) viewHolder;
		QuestionObject question = questions.get(position).getQuestion();

		if (question.getOpen_question()) {

			holder.deleteMenu.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.questionContainer
					.getLayoutParams();

			// setMargins takes pixels, so open questions get a 20px top margin.
			layoutParams.setMargins(0, 20, 0, 0);
			holder.questionContainer.setLayoutParams(layoutParams);
			holder.answerHint.setVisibility(View.VISIBLE);

		} else {

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.questionContainer
					.getLayoutParams();

			// Reset to 0 because a recycled holder may still carry the 20px margin from an open
			// question.
			layoutParams.setMargins(0, 0, 0, 0);
			holder.questionContainer.setLayoutParams(layoutParams);
			holder.deleteMenu.setVisibility(View.VISIBLE);
			holder.deleteMenu.setTag(position);
			holder.answerHint.setVisibility(View.GONE);

		}

		// The body is trimmed before links are detected.
		holder.questionText.setText(AppHelper.linkifyText(activity, question
				.getBody().trim(), false));
		holder.questionText.setMovementMethod(LinkMovementMethod.getInstance());

		holder.authorName.setText(" "
				+ question.getQuestion_author().getFull_name() + " ");

		// Named questions tag the author name with the author id for the holder's click handler.
		// Anonymous ones disable the name view.
		if (!question.is_anonymous()) {
			holder.authorName.setTag(question.getQuestion_author().getId());
			holder.authorName.setOnClickListener(holder);
			holder.authorName.setEnabled(true);
		} else {

			holder.authorName.setEnabled(false);
		}

		// The count includes the author. An ask_count of 2 gives "and 1 other", 5 gives "and 4
		// others", and 1 or less clears the text.
		if (question.getAsk_count() - 1 > 0) {
			if (question.getAsk_count() == 2) {
				holder.askersCount.setText("and "
						+ (question.getAsk_count() - 1) + " other");
			} else {
				holder.askersCount.setText("and "
						+ (question.getAsk_count() - 1) + " others");
			}
		} else {
			holder.askersCount.setText("");
		}

		// The holder's handlers find the question through these position tags, so rows must be
		// rebound when positions shift.
		holder.answerButton.setTag(position);

		holder.cardLayout.setTag(position);

		holder.cardLayout.setOnClickListener(holder);
		holder.spinner.setTag(position);
	}

	/**
	 * Index of the last match removeQuestion found, or -1 if none was found.
	 */
	int removedPosition = -1;

	/**
	 * Removes every question with the given id, stepping i back after each removal so the element
	 * shifted into slot i is checked too. For example, ids [a,b,b] with id b: at i=1 the first b
	 * is removed and i returns to 1, the second b is removed, and removedPosition ends at 1.
	 */
	public boolean removeQuestion(String questionID) {

		removedPosition = -1;
		boolean questionFound = false;

		for (int i = 0; i < questions.size(); i++) {
			AnswerQuestionDataHolder question = questions.get(i);

			if (question.getQuestion().getId().equals(questionID)) {
				removedPosition = i;
				questions.remove(question);
				i--;
				questionFound = true;
			}

		}

		// new Handler() binds to the calling thread's looper, so this must run on a looper thread.
		// The refresh is posted whether or not anything was found.
		new Handler().postDelayed(new ItemRefreshRunnable(this), 1000L);
		return questionFound;

	}

	final void removeQuestionAt(final int position) {
		questions.remove(position);
		// The list shrinks immediately, but the DeferredNotifier with the removed position is
		// posted one second later.
		new Handler().postDelayed(new DeferredNotifier(this, position), 1000L);
	}

    /**
     * Only the positive button proceeds, through QuestionDeleteListener, with the position
     * captured here.
     */
    final void showDeleteDialog(int position){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                activity);
        alertDialog.setTitle("Delete Question");

        alertDialog.setMessage("Do you want to delete this question?");

        alertDialog.setPositiveButton("Delete",
                new QuestionDeleteListener(this, position));

        alertDialog.setNegativeButton("Cancel",
                new DialogCancelListener(this));

        alertDialog.create().show();
    }

    final void deleteQuestion(int position) {

        DeleteQuestionCallback callback = new DeleteQuestionCallback(this, position);
        // The flag is set before the request goes out, and the callback keeps the position.
        requestInProgress = true;
        FranklyApi.likeQuestion(activity, questions.get(position).getQuestion(), callback);
    }

}
