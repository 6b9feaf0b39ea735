/*
 * Two private ints with no accessors, reachable only through reflection such as Gson's.
 */
package me.frankly.model.newmodel;

public class RemoteChannelList {
    private int next_index;
    private int count;
}
