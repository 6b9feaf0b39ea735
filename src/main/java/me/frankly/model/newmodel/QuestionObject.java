/*
 * Holds one question as a data object: its text, author, addressee, ask count, answer mode, links
 * and status flags, plus a public answer count and a StreamHolder page of posts. Most state is
 * private behind getters and setters, while answer_count and posts are public fields that callers
 * read and write directly. Identity rests on id alone: equals and hashCode both use only that
 * string, so the two stay consistent, and id must be set before either is called or a
 * NullPointerException follows.
 */
package me.frankly.model.newmodel;

import me.frankly.model.response.DiscoverableObjectsContainer;

public class QuestionObject {
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_AUDIO = "audio";

    public static final String ANONYMOUS_USER_NAME = "anonymous";

    private String id;
    private String body;

    private UniversalUser question_author;
    private UniversalUser question_to;
    private int ask_count;
    private String post_id;

    private AnswerMode answer_mode;

    private String web_link;
    private String short_id;
    private boolean is_anonymous;
    private boolean open_question;
    private boolean is_voted;
    private boolean is_answered;


    public int answer_count;
    public StreamHolder<DiscoverableObjectsContainer> posts;

    public AnswerMode getAnswer_mode() {
        return answer_mode;
    }

    public void setAnswer_mode(AnswerMode answer_mode) {
        this.answer_mode = answer_mode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public UniversalUser getQuestion_author() {
        return question_author;
    }

    public void setQuestion_author(UniversalUser question_author) {
        this.question_author = question_author;
    }

    public UniversalUser getQuestion_to() {
        return question_to;
    }

    public void setQuestion_to(UniversalUser question_to) {
        this.question_to = question_to;
    }

    public int getAsk_count() {
        return ask_count;
    }

    public void setAsk_count(int ask_count) {
        this.ask_count = ask_count;
    }

    public String getWeb_link() {
        return web_link;
    }

    public void setWeb_link(String web_link) {
        this.web_link = web_link;
    }

    public String getShortId() {
        return short_id;
    }

    public void setShort_id(String short_id) {
        this.short_id = short_id;
    }

    public boolean is_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(boolean is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public boolean getOpen_question() {
        return open_question;
    }

    public void setOpen_question(boolean open_question) {
        this.open_question = open_question;
    }

    public boolean is_voted() {
        return is_voted;
    }

    public void setIs_voted(boolean is_voted) {
        this.is_voted = is_voted;
    }

    public boolean isAnswered() {
        return is_answered;
    }

    public void setIs_answered(boolean is_answered) {
        this.is_answered = is_answered;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    @Override
    public boolean equals(Object o) {
        // Anything that is not a QuestionObject, including null, fails the instanceof test and
        // yields false; subclasses pass the test and are compared by id as well.
        if (o instanceof QuestionObject) {
            QuestionObject questionObject = (QuestionObject) o;
            // Throws NullPointerException when this object's id is null, while a null id on the
            // other object simply gives false.
            return id.equals(questionObject.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int sum = 0;
        // Sums the signed bytes of id in the platform default charset; for an ASCII id "ab" that
        // is 97 + 98 = 195, and a reordering such as "ba" gives the same hash.
        byte[] bytes = id.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            sum += bytes[i];
        }
        return sum;
    }
}
