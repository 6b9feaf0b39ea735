/*
 * Holds what a slug resolves to, a post or a question, plus a public pending flag.
 */
package me.frankly.model.response;

import me.frankly.model.newmodel.PostObject;
import me.frankly.model.newmodel.QuestionObject;

public class SlugDetails {

    /**
     * Public field with no accessor, read and written directly.
     */
    public boolean pending;
    private PostObject post;
    private QuestionObject question;

    public PostObject getPost() {
        return post;
    }

    public void setPost(PostObject post) {
        this.post = post;
    }

    public QuestionObject getQuestion() {
        return question;
    }

    public void setQuestion(QuestionObject question) {
        this.question = question;
    }

}
