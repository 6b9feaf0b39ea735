/*
 * Turns the JSON 'data' array read from the response's b() into FacebookPage objects appended to
 * the presenter's shared pages list. With more than one page, the list goes to a
 * ShareDialogFragment that is also given the presenter and a fresh selectedPageIndexes list.
 * Otherwise the Facebook account is submitted at once with null as the second argument.
 */
package me.frankly.util;

import java.util.ArrayList;

import me.frankly.view.fragment.ShareDialogFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PageSelectionCallback implements com.facebook.ai {
    final SocialAccountPresenter presenter;

    PageSelectionCallback(SocialAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(com.facebook.as response) {
        JSONArray data = null;
        // Any failure reading the array leaves data null: no pages are added, but the decision
        // below still runs.
        try {
            data = response.b().getJSONArray("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                // An entry missing any of the four keys is skipped; the rest still parse.
                try {
                    JSONObject eachData = data.getJSONObject(i);
                    String id = eachData.getString("id");
                    String category = eachData.getString("category");
                    String accessToken = eachData.getString("access_token");
                    String name = eachData.getString("name");
                    presenter.pages.add(new FacebookPage(id, name, accessToken, category));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Counts the whole shared list, so pages added before this response count too.
        if (presenter.pages.size() > 1) {
            presenter.selectedPageIndexes = new ArrayList<>();
            ShareDialogFragment dialogFragment = new ShareDialogFragment();
            dialogFragment.setShareService(presenter);
            dialogFragment.setItems(presenter.pages);
            dialogFragment.setSelectedIds(presenter.selectedPageIndexes);
            dialogFragment.show(presenter.activity.getSupportFragmentManager(), "fbDialog");
        } else {
            presenter.submitSocialAccount("facebook", null);
        }
    }
}
