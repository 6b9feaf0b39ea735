/*
 * Stores a loading flag and applies it to MusicTopicsFragment's adapter when run, so the change
 * can be posted for later.
 */
package me.frankly.view.fragment;

class FlagRunnable implements Runnable {
    final MusicTopicsFragment fragment;
    final boolean flag;

    FlagRunnable(MusicTopicsFragment fragment, boolean flag) {
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public void run() {
        this.fragment.adapter.setLoading(this.flag);
    }
}
