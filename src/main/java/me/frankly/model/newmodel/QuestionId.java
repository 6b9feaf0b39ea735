/*
 * Wraps one question id; getId and setId read and write question_id.
 */
package me.frankly.model.newmodel;

public class QuestionId {
    String question_id;

    public String getId() {
        return question_id;
    }

    public void setId(String question_id){
        this.question_id = question_id;
    }
}
