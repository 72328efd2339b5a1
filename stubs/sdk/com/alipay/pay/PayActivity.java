// Stand-in for the Alipay billing screen: answers unpaid (toast, RESULT_CANCELED, finish); the order stays unpaid.
package com.alipay.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
