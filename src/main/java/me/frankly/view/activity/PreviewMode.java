/*
 * Edit add-on modes, each with a mutable enabled flag that starts true; as enum constants, the
 * flags are shared process-wide.
 */
package me.frankly.view.activity;

public enum PreviewMode {

    COVER(true),
    MUSIC(true),
    MEME(true),
    FILTER(true),
    MOVIE(true);

    private boolean enabled;

    PreviewMode(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
