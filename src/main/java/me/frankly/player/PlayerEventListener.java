package me.frankly.player;

public interface PlayerEventListener {
    /**
     * data depends on the event: isDash for ERROR, the format for FORMAT_SELECTED, often null
     * otherwise.
     */
    public void onPlayerEvent(PlayerEvent event, Object data);
}
