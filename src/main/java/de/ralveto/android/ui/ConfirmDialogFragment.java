/*
 * Builds a yes/cancel dialog and sends the user's answer to the hosting activity, which is cast to
 * ConfirmCallback each time an answer arrives, so an activity without that interface fails with a
 * ClassCastException. newInstance stores the message and an Intent payload in the fragment
 * arguments, so both survive the fragment being re-created. onCreateDialog reads the message back,
 * and getPayload reads the payload whenever a callback fires. The yes button calls onConfirm; the
 * cancel button and a cancel without a button both call onCancel with the same payload.
 */
package de.ralveto.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.ralveto.android.ackerblick.R;

/**
 * Asks a yes/cancel question and reports the answer with its payload to the activity, which must
 * implement ConfirmCallback. Message and payload are kept in the arguments.
 */
public class ConfirmDialogFragment extends DialogFragment {

    public static final String TAG = ConfirmDialogFragment.class.getSimpleName();
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_PAYLOAD = "payload";

    public interface ConfirmCallback {
        void onConfirm(Intent payload);

        void onCancel(Intent payload);
    }

    public static ConfirmDialogFragment newInstance(String message, Intent payload) {
        ConfirmDialogFragment f = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putParcelable(ARG_PAYLOAD, payload);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One listener serves both buttons and tells them apart by which, so every click that is
        // not the positive button counts as a cancel.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ((ConfirmCallback) getActivity()).onConfirm(getPayload());
                } else {
                    ((ConfirmCallback) getActivity()).onCancel(getPayload());
                }
            }
        };
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(R.string.yes, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create();
    }

    /**
     * Runs only when the dialog is cancelled without a button, for example by back. The negative
     * button dismisses rather than cancels, so each answer reaches the activity once.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ((ConfirmCallback) getActivity()).onCancel(getPayload());
    }

    private Intent getPayload() {
        return getArguments().getParcelable(ARG_PAYLOAD);
    }
}
