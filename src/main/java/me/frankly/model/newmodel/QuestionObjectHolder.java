package me.frankly.model.newmodel;

/**
 * Pairs a QuestionObject with a type string; the class neither checks nor interprets the type.
 */
public class QuestionObjectHolder {
    private QuestionObject question;
    private String type;

    public QuestionObject getQuestion() {
        return question;
    }

    public void setQuestion(QuestionObject question) {
        this.question = question;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
