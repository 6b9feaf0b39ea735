package me.frankly.model.newmodel.postrequest;

/**
 * The applicant's answers to a survey form, sent as they are.
 */
public class ApplicantDetailsRequest {
    public String name;
    public String email;
    public String phone_num;
    public String gender;
    public int age;
    public String college;
    public String employer;
    public float experience;
    public String current_city;
    public String original_city;
    public String question_set_id;
    public String survey_id;
}
