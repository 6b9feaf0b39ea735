/*
 * Groups two question pages, open and self, as public fields.
 */
package me.frankly.model.newmodel;

public class GroupQuestionType {
    public AnswerQuestionItemList open_questions;
    public AnswerQuestionItemList self_questions;
}
