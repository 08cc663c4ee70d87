/*
 * Shows a payment error for the code in the "errCode" extra. onReceiveError turns the code into
 * string resources found by name and puts them in a long and a short text view. The only button
 * closes the screen with result code 300 and an empty Intent.
 */
package ua.renlalix.suncitynew.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ua.renlalix.suncitynew.R;

public class PaymentErrorActivity extends Activity implements View.OnClickListener {

    private TextView mTextErrorLong;
    private TextView mTextErrorShort;
    private Button mButtonPay;

    private int mLastErrorCodeLong;
    private int mLastErrorCodeShort;

    private CharSequence mLastErrorLong;
    private CharSequence mLastErrorShort;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_error_activity);

        mTextErrorShort = (TextView) findViewById(R.id.payment_error_fragment_textErrorShort);
        mTextErrorLong = (TextView) findViewById(R.id.payment_error_fragment_textErrorLong);
        mButtonPay = (Button) findViewById(R.id.payment_error_button);
        mButtonPay.setOnClickListener(this);

        onReceiveError(getIntent().getStringExtra("errCode"));
    }

    /**
     * A code with its own resource gives only the long text. For example, "card_already_exist"
     * uses the resource of that name, and "err_x" uses a resource named err_x if there is one. Any
     * other code, or an err_ code with no such resource (getIdentifier returns 0), looks up
     * err_proc_long_ and err_proc_short_ plus the code. Each of those falls back to the matching
     * _else string, so both views are filled.
     */
    private void onReceiveError(String errCode) {
        if (errCode.equals("card_already_exist"))
            mLastErrorCodeLong = getResources().getIdentifier("card_already_exist", "string", getPackageName());
        else if (errCode.startsWith("err_"))
            mLastErrorCodeLong = getResources().getIdentifier(errCode, "string", this.getPackageName());
        if (mLastErrorCodeLong == 0) {
            mLastErrorCodeLong = getResources().getIdentifier("err_proc_long_" + errCode, "string", this.getPackageName());
            if (mLastErrorCodeLong == 0)
                mLastErrorCodeLong = R.string.err_proc_long_else;
            mLastErrorCodeShort = getResources().getIdentifier("err_proc_short_" + errCode, "string", this.getPackageName());
            if (mLastErrorCodeShort == 0)
                mLastErrorCodeShort = R.string.err_proc_short_else;
            // getString throws for an id that has no string, and in that case both texts fall back
            // to the _else strings together.
            try {
                mLastErrorLong = getString(mLastErrorCodeLong);
                mLastErrorShort = getString(mLastErrorCodeShort);
            } catch (Exception e) {
                mLastErrorLong = getString(R.string.err_proc_long_else);
                mLastErrorShort = getString(R.string.err_proc_short_else);
            }
        } else {
            mLastErrorLong = getString(mLastErrorCodeLong);
        }
        // mLastErrorShort is still null only after the branch that found a direct resource, so the
        // short view is hidden only then.
        if (mLastErrorShort == null) {
            mTextErrorShort.setVisibility(View.GONE);
            mTextErrorLong.setText(mLastErrorLong);
        } else {
            mTextErrorLong.setText(mLastErrorLong);
            mTextErrorShort.setText(mLastErrorShort);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_error_button:
                // The Intent carries no extras, so the caller gets only result code 300.
                setResult(300, new Intent());
                finish();
                break;
            default:
                break;
        }
    }
}
