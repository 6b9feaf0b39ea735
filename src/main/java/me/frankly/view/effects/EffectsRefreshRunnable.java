/*
 * Posted by EffectsPanel to tell the movie-effects adapter that its list has been filled from
 * assets.
 */
package me.frankly.view.effects;

class EffectsRefreshRunnable implements Runnable {
    final EffectsPanel panel;

    EffectsRefreshRunnable(EffectsPanel panel) {
        super();
        this.panel = panel;
    }

    public void run() {
        this.panel.effectsAdapter.notifyDataSetChanged();
    }
}
