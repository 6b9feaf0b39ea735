/*
 * Font-styled EditText that can send two keyboard events elsewhere: the editor's action key goes
 * to a registered BaseActivity, and a back press while the keyboard is up goes to a registered
 * BaseFragment. Each listener is kept only while its setter was last called with enabled true;
 * with none registered the field behaves like a plain EditText.
 */
package me.frankly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.BaseFragment;

/**
 * EditText in the app's font (assets/bariol.ttf). setActionListener passes the keyboard's action
 * key (done, next...) to the activity's onDefaultAction; setBackListener passes the back key
 * pressed while typing to the fragment's navigateBack.
 */
public class BariolEditTextView extends EditText {

    private BaseActivity actionListener;
    private BaseFragment backListener;

    public BariolEditTextView(Context context) {
        super(context);
        BariolTextView.applyFont(this, BariolTextView.FONT_REGULAR);
    }

    public BariolEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BariolTextView.applyFont(this, BariolTextView.FONT_REGULAR);
    }

    public BariolEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        BariolTextView.applyFont(this, BariolTextView.FONT_REGULAR);
    }

    /**
     * Passing false clears the listener whatever activity is given, so null may be passed when
     * disabling.
     */
    public void setActionListener(boolean enabled, BaseActivity activity) {
        actionListener = enabled ? activity : null;
    }

    public void setBackListener(boolean enabled, BaseFragment fragment) {
        backListener = enabled ? fragment : null;
    }

    @Override
    public void onEditorAction(int actionCode) {
        // IME_ACTION_NONE falls through to the default handling; any other action code is consumed
        // here and the superclass never sees it.
        if (actionListener != null && actionCode != EditorInfo.IME_ACTION_NONE) {
            actionListener.onDefaultAction();
            return;
        }
        super.onEditorAction(actionCode);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme runs before the keyboard handles the key; only the release of back is taken,
        // and returning true consumes the event so nothing else handles that back press.
        if (backListener != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            backListener.navigateBack();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
