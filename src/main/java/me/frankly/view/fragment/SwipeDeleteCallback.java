/*
 * Handles swipe-to-delete on the question list. A swipe moves the row from questions into
 * deletedQuestions and, with a network connection, shows an UNDO snackbar and schedules
 * PendingDeleteRunnable two seconds later with a DeleteErrorCallback. Without a connection the row
 * is put back at once.
 */
package me.frankly.view.fragment;

import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;

class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    final AnswerQuestionFragment fragment;
    //on delete from swipes


    SwipeDeleteCallback(AnswerQuestionFragment answerQuestionFragment, int a, int b) {
        // Drag and swipe direction flags go straight to SimpleCallback; AnswerQuestionFragment
        // passes 0 and 12.
        super(a,b);
        this.fragment = answerQuestionFragment;
    }

    /**
     * Returning false refuses every move, so rows cannot be reordered.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        try {
            // The swiped row's position, also recorded for undo and error restore.
            int index = viewHolder.getAdapterPosition();
            fragment.questions.retainAll(fragment.adapter.questions); // level with the rows shown: a Menu delete or report takes a row out of the adapter's list only
            fragment.undoRequested = false;
            // A position at or past the list's end changes no list.
            if(index<fragment.questions.size()) {
                fragment.deletedQuestions.add(fragment.questions.get(index));
                fragment.questions.remove(index);
                fragment.adapter.replaceQuestions(fragment.questions);
                fragment.adapter.notifyDataSetChanged();
            }
            if(FranklyApi.isNetworkConnected(fragment.context)) {
                Snackbar snackbar = Snackbar
                        .make(fragment.rootView, "Deleted", Snackbar.LENGTH_SHORT);
                snackbar.setAction("UNDO", new UndoDeleteClickListener(this,index));

                snackbar.show();
                // Built now, so it captures the entry just added to the end of deletedQuestions
                // before undo or other swipes change the list.
                RequestCallback responseCallback = new DeleteErrorCallback(this,index);
                Handler handler = new Handler();
                Runnable deleteRunnable = new PendingDeleteRunnable(this, responseCallback);
                // The 2000 ms delay is the undo window. new Handler() binds to the current
                // thread's looper, which is the UI thread that delivers the swipe.
                handler.postDelayed(deleteRunnable, 2000);
            }else{
                Snackbar.make(fragment.rootView, R.string.no_internet, Snackbar.LENGTH_SHORT).show();
                // Offline, the entry just added is moved back to its old index and dropped from
                // deletedQuestions, so no report is ever sent for it.
                fragment.questions.add(index,fragment.deletedQuestions.get(fragment.deletedQuestions.size()-1));
                fragment.deletedQuestions.remove(fragment.deletedQuestions.size()-1);
                fragment.adapter.replaceQuestions(fragment.questions);
                fragment.recyclerView.scrollToPosition(index);
                fragment.adapter.notifyDataSetChanged();
            }
        }catch (Exception e)
        {
            // Any exception during the swipe is printed and swallowed.
            e.printStackTrace();
        }
    }
}
