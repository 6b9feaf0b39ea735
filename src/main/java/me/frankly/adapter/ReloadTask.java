/*
 * When run, asks the callback's adapter to remove the callback's item.
 */
package me.frankly.adapter;

class ReloadTask implements Runnable {
    final UnblockCallback args;

    ReloadTask(UnblockCallback args) {
        this.args = args;
    }

    @Override
    public void run() {
        args.adapter.removeItem(args.item);
    }
}
