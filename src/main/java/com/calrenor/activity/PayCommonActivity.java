package com.calrenor.activity;

import android.os.Bundle;

public class PayCommonActivity extends BaseActivity {
    final String TAG = "PayCommonActivity";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
