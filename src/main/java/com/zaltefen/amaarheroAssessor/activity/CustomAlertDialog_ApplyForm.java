/*
 * Collects a customer's name, phone, email and address in a dialog fragment and passes them
 * straight back to the hosting activity. The host is found in onAttach, before the view exists.
 * The Send handler then calls the host and dismisses itself.
 */
package com.zaltefen.amaarheroAssessor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zaltefen.amaarheroAssessor.R;

/**
 * The calculator's apply form. Send hands the four values to the host activity and closes.
 */
public class CustomAlertDialog_ApplyForm extends DialogFragment {

    /**
     * Whatever activity hosts this dialog must implement this interface, because onAttach casts
     * the activity to it.
     */
    public interface OnInputListener {
        void sendInput(String customer_name, String customer_phone, String customer_email, String customer_address);
    }

    public OnInputListener mOnInputListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_apply_form, container, false);
        final EditText et_name = view.findViewById(R.id.et_name);
        final EditText et_phone = view.findViewById(R.id.et_phone);
        final EditText et_email = view.findViewById(R.id.et_email);
        final EditText et_address = view.findViewById(R.id.et_address);

        Button btn_send = view.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is trimmed before it is handed over, so "  Ali " arrives as "Ali".
                // Empty fields are passed as empty strings, since nothing here checks them.
                mOnInputListener.sendInput(et_name.getText().toString().trim(), et_phone.getText().toString().trim(),
                        et_email.getText().toString().trim(), et_address.getText().toString().trim());
                // The dialog closes only after the listener returns. If sendInput throws, the form
                // stays open.
                getDialog().dismiss();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is the activity, not the Context argument. A host that does not implement
        // OnInputListener makes this cast throw ClassCastException when the dialog attaches.
        mOnInputListener = (OnInputListener) getActivity();
    }
}
