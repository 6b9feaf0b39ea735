/*
 * Posted by EffectsPanel to tell the filters adapter that its list has been filled from assets.
 */
package me.frankly.view.effects;

class FiltersRefreshRunnable implements Runnable {
    final EffectsPanel panel;

    FiltersRefreshRunnable(EffectsPanel panel) {
        super();
        this.panel = panel;
    }

    public void run() {
        this.panel.filtersAdapter.notifyDataSetChanged();
    }
}
