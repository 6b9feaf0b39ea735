package me.frankly.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The loading row that a paged list (the reverse-dub categories) shows after its items, as the list is told of it. */
@RunWith(RobolectricTestRunner.class)
public class LoadingListAdapterTest {

    @Test
    public void theLoadingRowIsInsertedThenRemovedAfterTheItems() {
        LoadingListAdapter adapter = new LoadingListAdapter(new ArrayList<>(Arrays.asList("a", "b"))) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        };
        List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told.add("removed " + start);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start);
            }
        });
        // a page request starts the row twice (as it goes out, and on its start), then its answer ends it
        adapter.setLoadingWithCount(true);
        adapter.setLoadingWithCount(true);
        assertEquals(3, adapter.getItemCount());
        adapter.setLoadingWithCount(false);
        assertEquals(Arrays.asList("inserted 2", "changed 2", "removed 2"), told);
    }
}
