/*
 * Kinds of connection reported by NetworkUtil.getNetworkType; NONE means no connected network.
 */
package me.frankly.util;

public enum  NetworkType {
    WI_FI, MOBILE_4G, MOBILE_3G, MOBILE_2G, UNKNOWN, NONE;
}
