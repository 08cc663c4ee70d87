/*
 * Shows a field for the payment code and, on OK, returns whatever was typed and closes.
 */
package ua.renlalix.suncitynew.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import ua.renlalix.suncitynew.R;

/**
 * Asks for the one-time code of a card payment. The code goes back under "otp" with result code
 * 100, which CreateOrderActivity treats as an entered code.
 */
public class OtpConfirmActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_confirm_activity);
        // Final so the click listener can read it.
        final EditText otp = (EditText) findViewById(R.id.otp);
        findViewById(R.id.otp_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // An empty field still returns, as an empty string.
                intent.putExtra("otp", otp.getText().toString());
                // Leaving by Back sets no result here, so the caller then gets RESULT_CANCELED
                // instead of 100.
                setResult(100, intent);
                finish();
            }
        });
    }
}
