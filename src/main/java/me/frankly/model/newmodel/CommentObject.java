package me.frankly.model.newmodel;

public class CommentObject {
    private String id;
    private String body;
    private UniversalUser comment_author;
    private long timestamp;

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

    public UniversalUser getComment_author() {
        return comment_author;
    }

    public void setComment_author(UniversalUser comment_author) {
        this.comment_author = comment_author;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
