/*
 * Holds two question lists from one reply, questions and currentUserQuestions, each kept as given
 * and null until set.
 */
package me.frankly.model.response;

import java.util.ArrayList;
import me.frankly.model.newmodel.QuestionObjectHolder;

public class PaginatedQuestionObjectHolder {
    private ArrayList<QuestionObjectHolder> questions;
    private ArrayList<QuestionObjectHolder> currentUserQuestions;

    /**
     * Returns the list itself, so a caller adding to it changes this holder.
     */
    public ArrayList<QuestionObjectHolder> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<QuestionObjectHolder> questions) {
        this.questions = questions;
    }

    public ArrayList<QuestionObjectHolder> getCurrentUserQuestions() {
        return currentUserQuestions;
    }

    public void setCurrentUserQuestions(ArrayList<QuestionObjectHolder> currentUserQuestions) {
        this.currentUserQuestions = currentUserQuestions;
    }
}
