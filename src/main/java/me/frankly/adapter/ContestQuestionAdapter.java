/*
 * Feeds a RecyclerView with contest questions followed by a loading row at the index just past the
 * last question. Type 1 inflates the contest_question layout and binds it through
 * QuestionViewHolder; any other type gets a LoaderViewHolder around a bare ImageView. The question
 * list, contest, fragment and host activity sit in package-visible fields that QuestionViewHolder
 * reads when it binds a row and handles taps.
 */
package me.frankly.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.model.AnswerQuestionDataHolder;
import me.frankly.model.response.ContestCard;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.BaseFragment;

public class ContestQuestionAdapter extends LoadingListAdapter{
    ArrayList<AnswerQuestionDataHolder> questions;
    ContestCard contest;
    private LayoutInflater inflater;
    BaseFragment fragment;
    BaseActivity activity;
    // The position after the last question holds the loading indicator (type 0)
    @Override
    public int getItemViewType(int position) {
        if(position==questions.size()){
            return 0;
        }
        else{
            return 1;
        }
    }

    /**
     * The inflater comes from the fragment's host activity, so that activity must be available
     * when the adapter is built.
     */
    public ContestQuestionAdapter(BaseFragment fragment, ArrayList<AnswerQuestionDataHolder> questions,ContestCard contest) {
        super(questions);
        this.activity=fragment.getHostActivity();
        inflater=LayoutInflater.from(activity);
        this.contest=contest;
        this.questions = questions;
        this.fragment=fragment;
    }

    /**
     * Clears and refills the same list object, so the reference also handed to the superclass
     * constructor stays in step; passing this.questions itself would empty it, because clear runs
     * before addAll.
     */
    public void replaceQuestions(ArrayList<AnswerQuestionDataHolder> questions){
        this.questions.clear();
        this.questions.addAll(questions);
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder;
        switch (viewType){
            case 1:
                v = inflater
                        .inflate(R.layout.contest_question, parent, false);
                holder = new QuestionViewHolder(this, v);
                break;
            default:
                // The loader view is built in code, so no layout is inflated for it.
                holder = new LoaderViewHolder(this, new ImageView(activity));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The slot at index questions.size() is the loader row and triggers updateLoader instead
        // of binding data. For example, with 3 questions, position 3 is the loader.
        if(questions.size()==position){
            updateLoader();
        }
        else if(holder instanceof QuestionViewHolder)
            ((QuestionViewHolder)holder).bind(holder, position);
    }

}
