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

    /**
     * The same item when the ids are equal, so a page loaded twice adds nothing.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AnswerQuestionDataHolder)) {
            return false;
        }
        String id = this.getId();
        return id != null && id.equals(((AnswerQuestionDataHolder) o).getId());
    }

    @Override
    public int hashCode() {
        String id = this.getId();
        return id == null ? 0 : id.hashCode();
    }
}
