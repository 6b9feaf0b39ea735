/*
 * Local card entry, identified through UniqueEntity's id, that stores the request code, result
 * code and intent of an activity result.
 */
package me.frankly.model;

import android.content.Intent;

import me.frankly.model.newmodel.UniqueEntity;

public class LocalCardModel extends UniqueEntity {

    public int requestCode;
    public int resultCode;
    public Intent data;

    /**
     * Plain flag with no logic here, false by default.
     */
    public boolean onActivityResultCalled;

    public LocalCardModel(String id) {
        setId(id);
    }

    public interface LocalCardId {
        String TWITTER_CONNECT = "twitter_connect";
    }
}
