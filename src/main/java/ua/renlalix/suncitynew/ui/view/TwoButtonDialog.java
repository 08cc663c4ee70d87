/*
 * Shows a message dialog with a positive and a negative button whose labels come from newInstance.
 * The message, the labels and the callback are kept in the fragment's argument Bundle.
 * onCreateDialog reads them from there, including when the framework recreates the fragment.
 */
package ua.renlalix.suncitynew.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.io.Serializable;

public class TwoButtonDialog  extends DialogFragment {
    /**
     * Bundle keys shared by newInstance and onCreateDialog; both must use the same constant.
     */
    private static String EXTRA_MESS = "extra_mess";
    private static String EXTRA_OK =  "extra_ok";
    private static String EXTRA_NO =  "extra_no";
    private static String EXTRA_CALLBACK =  "extra_call_back";

    /**
     * Empty constructor needed for recreation by the framework; the state travels in the arguments
     * instead.
     */
    public TwoButtonDialog() {
    }

    public static TwoButtonDialog newInstance(String message, String ok, String no, ClickCallback callback) {
        TwoButtonDialog twoButtonDialog = new TwoButtonDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_MESS, message);
        args.putString(EXTRA_NO, no);
        args.putString(EXTRA_OK, ok);
        // The callback must be Serializable to go into the Bundle, which is why ClickCallback
        // extends Serializable. Null is allowed, and then both buttons only close the dialog.
        args.putSerializable(EXTRA_CALLBACK, callback);
        twoButtonDialog.setArguments(args);
        return twoButtonDialog;
    }

    /**
     * Shows the message with the two buttons; each button tells the callback, if one was given.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once each time the dialog is created and captured by both button listeners.
        final ClickCallback callback = (ClickCallback) getArguments().getSerializable(EXTRA_CALLBACK);
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(EXTRA_MESS))
                .setPositiveButton(getArguments().getString(EXTRA_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onOkClicked();
                    }
                })
                .setNegativeButton(getArguments().getString(EXTRA_NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onNoClicked();
                    }
                })
                .create();
    }

    /**
     * Implementations are stored in the Bundle as Serializable, so any state they hold goes
     * through serialization when the arguments are saved.
     */
    public interface ClickCallback extends Serializable {
        public void onOkClicked();
        public void onNoClicked();
    }
}
