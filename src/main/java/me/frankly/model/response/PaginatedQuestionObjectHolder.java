package me.frankly.model.response;

import java.util.ArrayList;
import me.frankly.model.newmodel.QuestionObject;

public class PaginatedQuestionObjectHolder {
    private ArrayList<QuestionObject> questions;
    private ArrayList<QuestionObject> currentUserQuestions;

    public ArrayList<QuestionObject> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<QuestionObject> questions) {
        this.questions = questions;
    }

    public ArrayList<QuestionObject> getCurrentUserQuestions() {
        return currentUserQuestions;
    }

    public void setCurrentUserQuestions(ArrayList<QuestionObject> currentUserQuestions) {
        this.currentUserQuestions = currentUserQuestions;
    }
}
