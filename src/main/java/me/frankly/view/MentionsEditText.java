package me.frankly.view;

import android.content.Context;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

import me.frankly.adapter.SuggestionAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.d.RequestCallback;
import me.frankly.model.newmodel.SearchContainer;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.BaseActivity;

/**
 * Text field with @-mentions (and #tags where init allows them): while the word at the cursor
 * starts with @ (or #), people (or tags) matching it are searched on the server, 10 a page, and
 * offered in a SuggestionAdapter list; picking one replaces the word with "@username " (or
 * "#tag ").
 */
public class MentionsEditText extends AppCompatMultiAutoCompleteTextView {

    private static final int PAGE_SIZE = 10;
    private static final long SEARCH_DELAY = 300L;

    private final ArrayList<SearchContainer> items = new ArrayList<>();
    private BaseActivity activity;
    private SuggestionAdapter adapter;
    private boolean tagsEnabled;
    private String videoType;
    private String mediaId;
    private String query;
    private int nextIndex = -1;
    private boolean loading;
    private Runnable pendingSearch;

    public MentionsEditText(Context context) {
        super(context);
    }

    public MentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentionsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Mentions of people only.
     */
    public void setup(BaseActivity activity) {
        this.activity = activity;
        adapter = new SuggestionAdapter(activity, items, this);
        setAdapter(adapter);
        setTokenizer(new MentionTokenizer());
        setThreshold(2);
    }

    /**
     * Mentions, and #tags when tagsEnabled; a pick is tracked with the video type and the media
     * id of the enhancement.
     */
    public void init(BaseActivity activity, boolean tagsEnabled, String videoType, String mediaId) {
        setup(activity);
        this.tagsEnabled = tagsEnabled;
        this.videoType = videoType;
        this.mediaId = mediaId;
    }

    /**
     * Called when the last row is shown: starts loading the next page and returns true when there
     * is one (the adapter then adds a loader row).
     */
    public boolean refreshSearch() {
        if (loading || nextIndex < 0 || query == null) {
            return false;
        }
        search(query, nextIndex);
        return true;
    }

    public void selectItem(int position) {
        SearchContainer item = items.get(position);
        String replacement;
        if (item.getUser() != null) {
            replacement = "@" + item.getUser().getUsername() + " ";
        } else if (item.getTag() != null) {
            replacement = "#" + item.getTag().getTag() + " ";
        } else {
            return;
        }
        Editable text = getText();
        int end = getSelectionEnd();
        int start = new MentionTokenizer().findTokenStart(text, end);
        text.replace(start, end, replacement);
        setSelection(start + replacement.length());
        dismissDropDown();
        query = null;
        if (videoType != null || mediaId != null) {
            EventProperties properties = new EventProperties();
            properties.entity_type = videoType;
            properties.entity_id = mediaId;
            properties.entity_discription = replacement.trim();
            Analytics.sendEvent(activity, "Caption mention added", properties);
        }
    }

    @Override
    protected void performFiltering(CharSequence text, int start, int end, int keyCode) {
        final String token = text.subSequence(start, end).toString();
        if (pendingSearch != null) {
            removeCallbacks(pendingSearch);
        }
        if (token.equals(query)) {
            return;
        }
        pendingSearch = new Runnable() {
            @Override
            public void run() {
                items.clear();
                adapter.notifyDataSetChanged();
                query = token;
                nextIndex = 0;
                search(token, 0);
            }
        };
        postDelayed(pendingSearch, SEARCH_DELAY);
    }

    @Override
    protected void replaceText(CharSequence text) {
        // Rows take their own clicks and call selectItem.
    }

    private void search(final String token, final int offset) {
        if (activity == null) {
            return;
        }
        loading = true;
        FranklyApi.searchUsers(activity, token.substring(1), PAGE_SIZE, offset, new RequestCallback() {
            @Override
            public void onSuccess(final Object response) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        onResults(token, offset, (String) response);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        nextIndex = -1;
                        removeLoaderRow();
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void onResults(String token, int offset, String response) {
        loading = false;
        // An answer for a word no longer being typed is dropped.
        if (!token.equals(query)) {
            return;
        }
        StreamHolder holder = (StreamHolder) JsonUtils.fromJson(response, StreamHolder.TYPE_SEARCH_CONTAINER);
        removeLoaderRow();
        if (holder == null || holder.stream == null) {
            nextIndex = -1;
            adapter.notifyDataSetChanged();
            return;
        }
        boolean tag = token.startsWith("#");
        for (Object entry : holder.stream) {
            SearchContainer container = (SearchContainer) entry;
            if (tag ? container.getTag() != null : container.getUser() != null) {
                items.add(container);
            }
        }
        nextIndex = holder.stream.isEmpty() ? -1 : holder.next_index;
        adapter.notifyDataSetChanged();
        if (hasFocus() && !items.isEmpty()) {
            showDropDown();
        } else if (items.isEmpty()) {
            dismissDropDown();
        }
    }

    /**
     * The loader row is the entry with neither a person nor a tag.
     */
    private void removeLoaderRow() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getUser() == null && items.get(i).getTag() == null) {
                items.remove(i);
            }
        }
    }

    /**
     * A token is the word at the cursor when it starts with @ (or # with tags on); anything else
     * gives an empty token.
     */
    private class MentionTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int start = cursor;
            while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
                start--;
            }
            if (start < cursor && (text.charAt(start) == '@' || (tagsEnabled && text.charAt(start) == '#'))) {
                return start;
            }
            return cursor;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int end = cursor;
            while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
                end++;
            }
            return end;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            return text + " ";
        }
    }
}
