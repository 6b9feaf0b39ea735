/*
 * Holds one answer post: the question and its author, the answer and its author, counters, flags,
 * share counts, links, the ids of related media and three local fields. Most fields are private
 * with getters, but only some have setters, so the ids, question and question author of a loaded
 * post cannot change through this class. A few fields are public and can be written directly.
 */
package me.frankly.model.newmodel;

/**
 * An answer post: a question with the video answer to it, its authors and its counts.
 * sharePlatform, screenName and localVideoUrl are local and never sent by the server.
 */
public class PostObject {
    private String id;
    private String original_id;
    /**
     * Public, with a getter but no setter, so any code that sets it writes the field directly.
     */
    public String client_id;
    /**
     * Set to an empty AnswerObject when the post is constructed; no method in this class replaces
     * it.
     */
    private AnswerObject answer = new AnswerObject();
    private UniversalUser answer_author;
    private QuestionObject question;
    private UniversalUser question_author;
    private int liked_count;
    private int repost_count;
    private int comment_count;
    private int view_count;
    /**
     * A float stored as it arrives; getVideo_duration truncates it to an int when read.
     */
    private float video_duration;
    /**
     * Public, and also reached through getIs_liked, isIs_liked and setIs_liked; all four routes
     * touch this same field.
     */
    public boolean is_liked;
    private boolean is_reposted;
    /**
     * Both share counters are public, and getAllShareCount sums them on every call, so a direct
     * write shows up in the total at once.
     */
    public int other_share_count;
    public int whatsapp_share_count;
    private String web_link;
    private String suggested_post_url;
    private String video_type;
    /**
     * Public, with the getter isCaption_video and no setter.
     */
    public boolean caption_video;
    private boolean private_answer;
    private boolean has_products;
    private String karaoke_id;
    private String dubsmash_id;
    private String rev_dubsmash_id;

    private String sharePlatform;
    private String screenName;
    private String localVideoUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOriginal_id() {
        return original_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public AnswerObject getAnswer() {
        return answer;
    }

    public UniversalUser getAnswer_author() {
        return answer_author;
    }

    public void setAnswer_author(UniversalUser answer_author) {
        this.answer_author = answer_author;
    }

    public QuestionObject getQuestion() {
        return question;
    }

    public UniversalUser getQuestion_author() {
        return question_author;
    }

    public int getLiked_count() {
        return liked_count;
    }

    public void setLiked_count(int liked_count) {
        this.liked_count = liked_count;
    }

    public int getRepost_count() {
        return repost_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getView_count() {
        return view_count;
    }

    /**
     * The duration in whole units; the server may send a fraction.
     */
    public int getVideo_duration() {
        // The cast drops the fraction toward zero, so 12.9 gives 12 and -0.5 gives 0.
        return (int) video_duration;
    }

    public void setVideo_duration(float video_duration) {
        this.video_duration = video_duration;
    }

    public boolean getIs_liked() {
        return is_liked;
    }

    public boolean isIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public boolean is_reposted() {
        return is_reposted;
    }

    public void setIs_reposted(boolean is_reposted) {
        this.is_reposted = is_reposted;
    }

    /**
     * Shares counted on all platforms: WhatsApp and the others.
     */
    public int getAllShareCount() {
        // A plain int sum that is recomputed on each call; for example, 3 WhatsApp shares and 4
        // other shares give 7.
        return whatsapp_share_count + other_share_count;
    }

    public String getWeb_link() {
        return web_link;
    }

    public String getSuggested_post_url() {
        return suggested_post_url;
    }

    public String getVideo_type() {
        return video_type;
    }

    public boolean isCaption_video() {
        return caption_video;
    }

    public boolean isPrivate_answer() {
        return private_answer;
    }

    public boolean isHas_products() {
        return has_products;
    }

    public String getKaraoke_id() {
        return karaoke_id;
    }

    public String getDubsmash_id() {
        return dubsmash_id;
    }

    public String getRev_dubsmash_id() {
        return rev_dubsmash_id;
    }

    public String getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getLocalVideoUrl() {
        return localVideoUrl;
    }

    public void setLocalVideoUrl(String localVideoUrl) {
        this.localVideoUrl = localVideoUrl;
    }

    public void setRepost_count(int repost_count) {
        this.repost_count = repost_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }
}
