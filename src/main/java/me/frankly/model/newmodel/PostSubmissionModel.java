/*
 * Carries one public success text string, null until assigned.
 */
package me.frankly.model.newmodel;

public class PostSubmissionModel {

    public String success_text;
}
