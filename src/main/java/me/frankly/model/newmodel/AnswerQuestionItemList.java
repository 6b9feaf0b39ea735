/*
 * Holds one page of question holders with its paging counters, and can prune holders that carry no
 * question. next_index is reachable through two getter and setter pairs that share the same field.
 */
package me.frankly.model.newmodel;

import java.util.ArrayList;

import me.frankly.model.AnswerQuestionDataHolder;

public class AnswerQuestionItemList {

    private ArrayList<AnswerQuestionDataHolder> questions;
    private int total_count;
    private int next_index = 0;
    private int count;

    public ArrayList<AnswerQuestionDataHolder> getQuestions() {
        return questions;
    }

    public void setQuestions(final ArrayList<AnswerQuestionDataHolder> questions) {
        this.questions = questions;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(final int total_count) {
        this.total_count = total_count;
    }

    public int getNext_index() {
        return next_index;
    }

    public void setNext_index(final int next_index_question_page) {
        this.next_index = next_index_question_page;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }


    /**
     * Writes the same field as setNext_index, so either setter overwrites the other's value.
     */
    public void setNext(final int next) {
        this.next_index = next;
    }

    public int getNextIndex() {
        return next_index;
    }


    /**
     * Collects holders whose getQuestion() is null first and removes them after the loop, because
     * removing inside a for-each would throw ConcurrentModificationException; a null list is left
     * untouched.
     */
    public void removeNulls() {
        ArrayList<AnswerQuestionDataHolder> removeList = new ArrayList<>();
        if (questions != null) {
            for (AnswerQuestionDataHolder answerQuestionDataHolder : questions) {
                if (answerQuestionDataHolder.getQuestion() == null)
                    removeList.add(answerQuestionDataHolder);
            }
            questions.removeAll(removeList);
        }
    }
}
