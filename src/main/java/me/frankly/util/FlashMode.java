/*
 * Flash choice for the back camera: ON maps to torch, OFF to flash off.
 */
package me.frankly.util;

public enum  FlashMode {

    OFF, ON
}
