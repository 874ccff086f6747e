/*
 * Stand-in for the Ping++ payment screen, which OrderDetailsActivity starts as
 * <package>.wxapi.WXPayEntryActivity with the server's charge under
 * "com.pingplusplus.android.PaymentActivity.CHARGE". There is no payment channel: the screen
 * shows nothing and at once finishes with RESULT_OK and pay_result "cancel", which
 * OrderDetailsActivity reads as a cancelled payment: the order stays unpaid. Only a test may make
 * it answer "success", through answerPaidForTest.
 */
package com.renrevo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;

public class WXPayEntryActivity extends Activity {

    /** Set by a test to make the screen answer paid; nothing in the app sets it. */
    @VisibleForTesting
    static boolean answerPaidForTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", answerPaidForTest ? "success" : "cancel");
        data.putExtra("error_msg", "");
        data.putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
