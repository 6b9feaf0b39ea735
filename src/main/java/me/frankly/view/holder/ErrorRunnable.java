/*
 * Runs on the UI thread after an answers request fails and clears the adapter's loading flag, so
 * the next scroll near the end can request the same page again.
 */
package me.frankly.view.holder;

/**
 * Ends the answers loading state after a failed request.
 */
class ErrorRunnable implements  Runnable {
    final TrendingQuestionCardHolder owner;

            ErrorRunnable(TrendingQuestionCardHolder main) {
                this.owner = main;
            }

            @Override
            public void run() {
                if (!owner.activity.isFinishing()) {
                    owner.answersAdapter.setLoading(false);

                }
            }
        }
