/*
 * Holds one page of a list: the items in stream, counts, paging values, a query, a url and
 * already-invited entries. The static Type constants capture full generic types for Gson, because
 * erasure leaves StreamHolder<T>.class without its element type; pass one of them to a Gson
 * fromJson call to get typed elements.
 */
package me.frankly.model.newmodel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.response.DiscoverableObjectsContainer;

public class StreamHolder<T> extends UniqueEntity {

    public int count;
    public int total_count;
    public ArrayList<T> stream;
    public int next_index;
    public String q;
    /**
     * Defaults to -1 whenever nothing assigns it.
     */
    public int offset = -1;
    public String url;
    public ArrayList<AlreadyInvited> already_invited;

    public String list_type;

    public static final String TYPE_LIST_CATEGORY = "category_list";
    public static final String TYPE_LIST_USER_ = "user_list";


    public static final Type TYPE_DISCOVERABLE_OBJECT_CONTAINER =
            new TypeToken<StreamHolder<DiscoverableObjectsContainer>>() {
            }.getType();

    public static final Type TYPE_AUDIO_VIDEO_CONTAINER =
            new TypeToken<StreamHolder<AudioVideoContainer>>() {
            }.getType();

    public static final Type TYPE_SEARCH_CONTAINER =
            new TypeToken<StreamHolder<SearchContainer>>() {
            }.getType();

    public static final Type TYPE_VIDEO_EFFECT_CONTAINER =
            new TypeToken<StreamHolder<VideoEffect>>() {
            }.getType();
}
