/*
 * Holds six three-letter prefix strings as an implicitly static, final array.
 */
package me.frankly.servicereceiver;

interface AccountPrefixes {
    String[] accountPrefixes = {
            "con",
            "ema",
            "acc",
            "pfl",
            "pkg",
            "whp"
    };
}
