package ua.renlalix.suncitynew.ui.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.io.Serializable;

public class TwoButtonDialog  extends DialogFragment {
    /**
     * Keys for the arguments Bundle.
     */
    private static String EXTRA_MESS = "extra_mess";
    private static String EXTRA_OK =  "extra_ok";
    private static String EXTRA_NO =  "extra_no";
    private static String EXTRA_CALLBACK =  "extra_call_back";

    public TwoButtonDialog() {
    }

    /**
     * Values go into the arguments so they survive recreation. The callback and everything it
     * references must be serializable when the fragment state is saved.
     */
    public static TwoButtonDialog newInstance(String message, String ok, String no, ClickCallback callback) {
        TwoButtonDialog twoButtonDialog = new TwoButtonDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_MESS, message);
        args.putString(EXTRA_NO, no);
        args.putString(EXTRA_OK, ok);
        args.putSerializable(EXTRA_CALLBACK, callback);
        twoButtonDialog.setArguments(args);
        return twoButtonDialog;
    }

    public interface ClickCallback extends Serializable {
        public void onOkClicked();
        public void onNoClicked();
    }
}
