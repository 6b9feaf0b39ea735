// Stand-in for Play services' account chooser, the resolution of a Google+ sign-in that needs one
// (com.google.android.gms.common.api.n): it shows nothing and answers at once, RESULT_OK when a test
// has set an account (com.google.android.gms.plus.d_2.setSignedInAccount), else RESULT_CANCELED, as
// when the person cancels the choice.
package com.google.android.gms.common;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.plus.d_2;

public class AccountChooserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(d_2.isSignedIn() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
