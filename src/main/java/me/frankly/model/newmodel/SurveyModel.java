/*
 * Describes a survey with display strings, a post-submission model and a radio_panel list of
 * SurveyQuestionModel entries, all public fields.
 */
package me.frankly.model.newmodel;

import java.util.ArrayList;

public class SurveyModel extends UniqueEntity {
    public String title;
    public String description;
    public String banner_image;
    public String button_text;
    public String survey_type;
    public PostSubmissionModel post_submission;
    public ArrayList<SurveyQuestionModel> radio_panel;
}
