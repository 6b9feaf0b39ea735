package me.frankly.model;

public interface LocalCardModel$LocalCardId {
    /**
     * Card id string for the Twitter connect local card.
     */
    String TWITTER_CONNECT = "twitter_connect";
}
