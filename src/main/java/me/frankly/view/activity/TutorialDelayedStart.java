/*
 * Smooth-scrolls the tutorial pager to page index 1, the second page.
 */
package me.frankly.view.activity;

class TutorialDelayedStart implements Runnable {

    final TutorialLauncher parent;

    TutorialDelayedStart(TutorialLauncher parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.viewPager.setCurrentItem(1, true);
    }

}
