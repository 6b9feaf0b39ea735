package me.frankly;

/**
 * Empty final holder class that cannot be subclassed.
 */
public final class Constants {
}
