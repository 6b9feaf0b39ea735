package me.frankly.view.activity;

import android.content.Intent;
import android.os.Bundle;

import me.frankly.R;
import me.frankly.model.newmodel.PostObject;
import me.frankly.util.JsonUtils;
import me.frankly.view.fragment.CommentsFragment;

/**
 * Comments of one post ("post_obj" extra, as JSON), shown by CommentsFragment. Keeps the post's
 * comment count as comments are added and deleted, and hands it back as the result.
 */
public class CommentActivity extends BaseActivity {

    private PostObject post;
    private int commentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        post = JsonUtils.fromJson(getIntent().getStringExtra("post_obj"), PostObject.class);
        commentCount = post != null ? post.getComment_count() : 0;
        if (savedInstanceState != null && savedInstanceState.containsKey("comment_count")
                && savedInstanceState.getInt("comment_count") != commentCount) {
            commentCount = savedInstanceState.getInt("comment_count");
            updateResult();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.root_fragment) == null) {
            CommentsFragment fragment = new CommentsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_fragment, fragment)
                    .commit();
        }
    }

    /**
     * A comment was posted.
     */
    public void showUpcomingFeature() {
        commentCount++;
        updateResult();
    }

    /**
     * A comment was deleted; the count never drops below 0.
     */
    public void decrementCommentCount() {
        if (commentCount > 0) {
            commentCount--;
        }
        updateResult();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("comment_count", commentCount);
    }

    private void updateResult() {
        Intent data = new Intent();
        if (post != null) {
            data.putExtra("post_id", post.getId());
        }
        data.putExtra("comment_count", commentCount);
        setResult(RESULT_OK, data);
    }
}
