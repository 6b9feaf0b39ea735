/*
 * Enumerates two request kinds, GET_FEATURED and FEEDBACK.
 */
package me.frankly.config;

public enum ConfigRequestType {
    GET_FEATURED, FEEDBACK
}
