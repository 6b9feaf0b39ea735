/*
 * Pairs a Filter with an Effect, both public fields set directly.
 */
package me.frankly.model.newmodel;

public class VideoEffect {
    public Filter filter;
    public Effect video_effect;
}
