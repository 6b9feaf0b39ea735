/*
 * Holds a contest card: title, description, rules, banner image, how many questions it has, how
 * many are answered and the question ids. All values pass through getters and setters unchanged.
 */
package me.frankly.model.response;

import java.util.ArrayList;
import me.frankly.model.newmodel.UniqueEntity;

public class ContestCard extends UniqueEntity {
    private String title;
    private String description;
    private String rules;
    private String bannerImage;
    /**
     * Stored apart from question_ids, so nothing here keeps this count equal to that list's size.
     */
    private int question_count;
    /**
     * Also stored as given; nothing keeps it at or below question_count.
     */
    private int answered_count;
    private ArrayList<String> question_ids;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public int getQuestion_count() {
        return question_count;
    }

    public void setQuestion_count(int question_count) {
        this.question_count = question_count;
    }

    public int getAnswered_count() {
        return answered_count;
    }

    public void setAnswered_count(int answered_count) {
        this.answered_count = answered_count;
    }

    /**
     * Returns the list held, not a copy; null until set.
     */
    public ArrayList<String> getQuestion_ids() {
        return question_ids;
    }

    public void setQuestion_ids(ArrayList<String> question_ids) {
        this.question_ids = question_ids;
    }
}
