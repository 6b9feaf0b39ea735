// Stand-in for the Facebook SDK's HttpMethod (obfuscated com.facebook.at), which can't be had.
package com.facebook;

public enum at {
    GET,
    POST,
    DELETE
}
