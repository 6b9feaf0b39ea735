/*
 * Holds four string values describing an answer (category id and name, answer type and track id),
 * each with a plain getter and setter that do no checks.
 */
package me.frankly.model.newmodel;

public class AnswerMode {

    private String category_id;
    private String category_name;
    /**
     * Any string is accepted; nothing here limits which answer types exist.
     */
    private String answer_type;
    private String track_id;

    public String getCategory_name() {
        return this.category_name;
    }

    public void setCategory_name(final String category_name) {
        this.category_name = category_name;
    }

    public String getAnswer_type() {
        return this.answer_type;
    }

    public void setAnswer_type(final String answer_type) {
        this.answer_type = answer_type;
    }

    public String getCategory_id() {
        return this.category_id;
    }

    public void setCategory_id(final String category_id) {
        this.category_id = category_id;
    }

    public String getTrack_id() {
        return track_id;
    }

    public void setTrack_id(final String track_id) {
        this.track_id = track_id;
    }
}
