package com.calrenor.activity;

import android.os.Bundle;

/**
 * The account's personal info: opened from the account centre, shows its title.
 */
public class PersonalInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sdk_common_head);
        setTitle(R.string.sdk_pcenter_notice_1);
    }
}
