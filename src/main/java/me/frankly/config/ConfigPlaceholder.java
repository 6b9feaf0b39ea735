/*
 * Empty class with no fields or methods.
 */
package me.frankly.config;

public class ConfigPlaceholder {
}
