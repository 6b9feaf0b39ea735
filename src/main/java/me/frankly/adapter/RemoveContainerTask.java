/*
 * Removes the first container whose id equals the given id from the adapter's list and notifies
 * that position as removed; if nothing matches, the list is left unchanged. removeItemDelayed
 * posts it through a Handler, so it runs on that handler's thread after the delay.
 */
package me.frankly.adapter;

import me.frankly.model.response.DiscoverableObjectsContainer;

class RemoveContainerTask implements Runnable {
    final DiscoverableFeedAdapter adapter;
    /**
     * Despite the name, this holds a container id, compared with each container's getId.
     */
    final String postId;
    DiscoverableObjectsContainer currentContainer;

    RemoveContainerTask(DiscoverableFeedAdapter feedAdapter, String s) {
        adapter = feedAdapter;
        postId = s;
    }

    @Override
    public void run() {
        int i = 0;
        do {
            if (i < adapter.containers.size()) {
                currentContainer = adapter.containers.get(i);
                if (postId.equals(currentContainer.getId())) {
                    adapter.containers.remove(i);
                    adapter.notifyItemRemoved(i);
                    break;
                }
                i++;
            } else {
                return;
            }
        } while (true);
    }
}
