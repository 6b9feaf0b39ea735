/*
 * One survey entry: three public strings and a mutable isChecked flag.
 */
package me.frankly.model.newmodel;

public class SurveyQuestionModel {
    public String id;
    public String description;
    public String display_name;

    public boolean isChecked;
}
