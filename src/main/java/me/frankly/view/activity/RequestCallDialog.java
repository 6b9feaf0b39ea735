/*
 * Dialog that asks for a phone number to request a call back. Tapping the talk button checks the
 * trimmed input. A valid number hides the keyboard, is sent as a contact through syncContact, and
 * closes the dialog. A thank-you message follows and the host activity finishes. Otherwise the
 * field is flagged with an error.
 */
package me.frankly.view.activity;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.ContactModel;
import me.frankly.util.AppHelper;

public class RequestCallDialog extends DialogFragment implements View.OnClickListener {

    private TextView talkButton;
    private EditText phoneInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View messageLayout = inflater.inflate(R.layout.dialog_request_a_call, container, false);
        phoneInput = (EditText) messageLayout.findViewById(R.id.et_add_phone);
        talkButton = (TextView) messageLayout.findViewById(R.id.tv_lets_talk);
        talkButton.setOnClickListener(this);
        // Forces the soft keyboard open whenever the number field gains focus.
        phoneInput.setOnFocusChangeListener(new RequestCallFocusListener(this));
        return messageLayout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_lets_talk:
                // The length counts any characters left after trimming: "9876543210" passes with
                // 10, while "98765 43210" has 11 and is rejected.
                if (phoneInput.getText().toString().trim().length() == 10) {
                    AppHelper.hideKeyboard(phoneInput, getActivity());
                    ContactModel contactModel = new ContactModel(null);
                    // The field is read and trimmed again, so the stored number is the same text
                    // whose length was just checked.
                    contactModel.addNumber(phoneInput.getText().toString().trim());
                    FranklyApi.syncContact(getActivity(),
                            contactModel,new RequestCallCallback(this));
                    dismiss();
                    FranklyApi.showErrorMessage(getActivity(),"Hey! Thanks for your request. " +
                            "We'll be calling you shortly. Someone's gonna be rich!");
                    getActivity().finish();
                } else {
                    phoneInput.setError("Please enter a valid Phone number");
                }
                break;
        }
    }
}
