/*
 * Gson TypeToken subclass that captures HashMap<String, DiscoverableObjectsContainer> for decoding
 * the downloads map.
 */
package me.frankly.util;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import me.frankly.model.response.DiscoverableObjectsContainer;

final class DownloadsMapToken extends TypeToken<HashMap<String, DiscoverableObjectsContainer>> {
}
