/*
 * A comment whose sort order and identity use different keys: compareTo orders by timestamp, while
 * equals and hashCode use the id.
 */
package me.frankly.model.newmodel;

/**
 * A comment on a post. Comments sort oldest first, by timestamp.
 */
public class CommentObject implements Comparable<CommentObject> {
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

    @Override
    public int compareTo(CommentObject other) {
        // Long.compare avoids the overflow that subtracting two longs could cause. Equal
        // timestamps compare as 0 whatever the ids are.
        return Long.compare(timestamp, other.timestamp);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CommentObject)) {
            return false;
        }
        // A null id never equals anything but the same instance, so two comments that both lack an
        // id stay distinct.
        return id != null && id.equals(((CommentObject) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which agrees with equals because such comments only ever equal
        // themselves.
        return id == null ? 0 : id.hashCode();
    }
}
