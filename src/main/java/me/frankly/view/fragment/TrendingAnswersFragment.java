package me.frankly.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.FeedAdapter;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.JsonUtils;

/**
 * Shows a single item, parsed from the "question" argument, in a FeedAdapter with no paging.
 */
public class TrendingAnswersFragment extends BaseFragment {

    private FeedAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.feed_item_fragment, container, false);
        Bundle arguments = getArguments();
        DiscoverableObjectsContainer discoverableObjectsContainer = JsonUtils.fromJson(arguments.getString("question"), DiscoverableObjectsContainer.class);
        String screen = arguments.getString("key");
        ArrayList<DiscoverableObjectsContainer> discoverableObjectsContainers = new ArrayList<>();
        discoverableObjectsContainers.add(discoverableObjectsContainer);
        // The "key" argument serves as both screen key and screen type, and the feed type is fixed
        // to "featured".
        adapter = new FeedAdapter(this, discoverableObjectsContainers, screen, screen, "featured");
        // The footer flag is false, as FeedUpdateRunnable sets it when next_index is negative,
        // because this list has no further pages.
        adapter.setFooterState(false, 0);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.list_trending_answers);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Same null handling as FeedFragment.answerQuestion: a null container passes a null post.
     */
    public void answerQuestion(DiscoverableObjectsContainer discoverableObjectsContainer, String questionId, boolean isWeekly, String viewPagerItem) {
        if (discoverableObjectsContainer == null)
            adapter.answerQuestion(null, questionId, isWeekly, viewPagerItem);
        else
            adapter.answerQuestion(discoverableObjectsContainer.getPost(), questionId, isWeekly, viewPagerItem);
    }
}
