/*
 * A list of questions with an id; equality comes from UniqueEntity, so the id decides it and the
 * list does not.
 */
package me.frankly.model.newmodel;

import java.util.ArrayList;

public class UserQuestionsContainer extends UniqueEntity {
    private ArrayList<QuestionObject> questions;

    public ArrayList<QuestionObject> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<QuestionObject> questions) {
        this.questions = questions;
    }
}
