/*
 * Replaces every copy of the signed-in user in the profile rows with the latest stored user, then
 * redraws the list; ProfileFragment.refreshCurrentUser posts it to the UI thread. Each row is
 * checked in the order user, post, question, so a row that holds a user is never checked as a
 * post.
 */
package me.frankly.view.fragment;

import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppPreferences;

class RefreshUserRunnable implements Runnable {
    final ProfileFragment profile;

    RefreshUserRunnable(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void run() {
        if (profile.isAdded()) {
            profile.user = AppPreferences.getCurrentUser();
            for (DiscoverableObjectsContainer container : profile.containers) {
                // Any row carrying a user, normally the header, gets the stored user whatever its
                // id.
                if (container.getUser() != null)
                    container.setUser(profile.user);
                else if (container.getPost() != null) {
                    UniversalUser user = container.
                            getPost().
                            getAnswer_author();
                    // Post and question authors are replaced only when their id equals the stored
                    // user's id; profile.user.getId() is dereferenced, so the stored user must be
                    // present.
                    if (user != null && user.getId().
                            equals(profile.user.getId()))
                        container.getPost().setAnswer_author(profile.user);
                } else if (container.getQuestion() != null) {
                    UniversalUser user = container.getQuestion().getQuestion_author();
                    if (user != null && user.getId(
                    ).equals(profile.user.getId()))
                        container.getQuestion().setQuestion_author(profile.user);

                }
            }
            profile.adapter.notifyDataSetChanged();
        }
    }
}
