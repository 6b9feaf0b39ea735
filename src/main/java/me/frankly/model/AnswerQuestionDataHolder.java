package me.frankly.model;

import me.frankly.model.newmodel.QuestionObject;

/**
 * One item of the answer-question list: the question waiting for an answer.
 */
public class AnswerQuestionDataHolder {
    private QuestionObject question;

    public QuestionObject getQuestion() {
        return question;
    }

    public void setQuestion(QuestionObject question) {
        this.question = question;
    }

    public String getId() {
        return question == null ? null : question.getId();
    }
}
