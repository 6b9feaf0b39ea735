/*
 * Drives the effects picker of the preview screen, with filters and movie effects in two
 * horizontal lists filled from JSON asset files. Only one list is shown at a time, chosen by tabs.
 * TabSelectedListener sets currentMode to the wanted list and fades the other one out. This panel
 * listens to that fade, then hides the old list and fades the new one in. initialMode records
 * which list is on screen, so comparing it with currentMode tells onAnimationEnd whether a switch
 * is still pending.
 */
package me.frankly.view.effects;

import android.animation.Animator;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.EffectsAdapter;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.newmodel.VideoEffect;
import me.frankly.util.FileUtils;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.PreviewActivity;
import me.frankly.view.activity.PreviewMode;

public class EffectsPanel implements Animator.AnimatorListener {
    PreviewActivity activity;
    private PreviewMode initialMode;
    private ArrayList<VideoEffect> filters;
    private ArrayList<VideoEffect> effects;
    EffectsAdapter filtersAdapter;
    EffectsAdapter effectsAdapter;
    RecyclerView filtersRecycler;
    RecyclerView effectsRecycler;
    /**
     * Target list chosen by the tabs; it differs from initialMode only between a tab change and
     * the end of that tab's fade-out.
     */
    PreviewMode currentMode;

    public EffectsPanel(PreviewActivity activity) {
        super();
        this.activity = activity;
        this.filters = new ArrayList<>();
        this.filtersAdapter = new EffectsAdapter(this.activity, this.filters);
        this.filtersRecycler = (RecyclerView) this.activity.findViewById(R.id.filter_list_recycler_view);
        LinearLayoutManager filtersLayoutManager = new LinearLayoutManager(this.activity);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, the same for both lists.
        filtersLayoutManager.setOrientation(0);
        this.filtersRecycler.setLayoutManager(filtersLayoutManager);
        this.filtersRecycler.setAdapter(this.filtersAdapter);
        this.effectsRecycler = (RecyclerView) this.activity.findViewById(R.id.list_effects);
        LinearLayoutManager effectsLayoutManager = new LinearLayoutManager(this.activity);
        effectsLayoutManager.setOrientation(0);
        this.effectsRecycler.setLayoutManager(effectsLayoutManager);
        this.effects = new ArrayList<>();
        this.effectsAdapter = new EffectsAdapter(this.activity, this.effects);
        this.effectsRecycler.setAdapter(this.effectsAdapter);
        TabLayout tabs = (TabLayout) this.activity.findViewById(R.id.root_tabs);
        // In record mode 3 the Filters tab is never added, so Movies is the only tab and the movie
        // list starts visible. Otherwise Filters is tab 0 and Movies is tab 1, the positions
        // TabSelectedListener switches on.
        if(this.activity.getRecordMode() == 3) {
            this.filtersRecycler.setVisibility(View.GONE);
            this.effectsRecycler.setVisibility(View.VISIBLE);
            this.initialMode = PreviewMode.MOVIE;
        }
        else {
            tabs.addTab(tabs.newTab().setText("Filters"));
            this.initialMode = PreviewMode.FILTER;
        }

        tabs.addTab(tabs.newTab().setText("Movies"));
        this.currentMode = this.initialMode;
        tabs.setOnTabSelectedListener(new TabSelectedListener(this));
        this.populateFilters();
        this.populateEffects();
    }

    private void populateEffects() {
        // A null holder or null stream leaves the list empty and posts no refresh.
        StreamHolder holder = (StreamHolder) JsonUtils.fromJson(FileUtils.readAssetFile(this.activity, "effects"), StreamHolder.TYPE_VIDEO_EFFECT_CONTAINER);
        if(holder != null && holder.stream != null) {
            this.effects.addAll(holder.stream);
            // The adapter refresh is queued with post, so it runs later on the UI thread's message
            // queue rather than inline in the constructor.
            this.effectsRecycler.post(new EffectsRefreshRunnable(this));
        }
    }

    private void populateFilters() {
        StreamHolder holder = (StreamHolder) JsonUtils.fromJson(FileUtils.readAssetFile(this.activity, "filters"), StreamHolder.TYPE_VIDEO_EFFECT_CONTAINER);
        if(holder != null && holder.stream != null) {
            this.filters.addAll(holder.stream);
            this.filtersRecycler.post(new FiltersRefreshRunnable(this));
        }
    }

    final void fadeView(View view, boolean state) {
        if(state) {
            // The panel is set as listener on the view's animator, so onAnimationEnd runs after
            // every fade, including the fade-ins it starts itself.
            view.animate().alpha(100f).setDuration(250).setListener(this);
        }
        else {
            view.animate().alpha(0f).setDuration(250).setListener(this);
        }
    }

    @Override  public void onAnimationCancel(Animator animation) {
    }

    @Override  public void onAnimationRepeat(Animator animation) {
    }

    @Override  public void onAnimationStart(Animator animation) {
    }

    @Override  public void onAnimationEnd(Animator animation) {
        // Swap the visible list once the fade-out of the old one has finished
        if(this.currentMode != this.initialMode) {
            switch(this.currentMode) {
                case FILTER: {
                    this.effectsRecycler.setVisibility(View.GONE);
                    // This zero-duration animation restores the alpha that the earlier fade-out
                    // set to 0, before the list is shown and faded in.
                    this.filtersRecycler.animate().alpha(100f).setDuration(0);
                    this.filtersRecycler.setVisibility(View.VISIBLE);
                    this.fadeView(this.filtersRecycler, true);
                    this.initialMode = PreviewMode.FILTER;
                    break;
                }
                case MOVIE: {
                    this.filtersRecycler.setVisibility(View.GONE);
                    this.effectsRecycler.animate().alpha(100f).setDuration(0);
                    this.effectsRecycler.setVisibility(View.VISIBLE);
                    this.fadeView(this.effectsRecycler, true);
                    this.initialMode = PreviewMode.MOVIE;
                    break;
                }
            }
        }
    }

    /**
     * Always reads the movie-effects adapter, whichever list is currently visible.
     */
    public VideoEffect getSelectedEffect() {
        return this.effectsAdapter.getSelectedEffect();
    }

    public PreviewMode getCurrentMode() {
        return this.currentMode;
    }
}
