/*
 * Shows the signed-in account's uid, username and platform on a first line, then one line for each
 * linked account. All of it goes into a single text view.
 */
package com.calrenor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.calrenor.base.entity.LinkedAccount;
import com.calrenor.base.entity.LoginInfo;
import com.calrenor.base.utils.SdkSession;

/**
 * The account's personal info: opened from the account centre, shows the signed-in account and a
 * line per linked account.
 */
public class PersonalInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sdk_personal_info);
        setTitle(R.string.sdk_pcenter_notice_1);
        LoginInfo user = SdkSession.userInfo;
        // With no signed-in user the screen keeps its layout and title, and the text view is left
        // as the layout set it.
        if (user == null) {
            return;
        }
        StringBuilder text = new StringBuilder(getString(R.string.sdk_personal_info_account, user.uid, user.username, user.platform));
        if (user.linkedAccounts != null) {
            for (LinkedAccount account : user.linkedAccounts) {
                // A linked account whose username is null or empty shows its nickname instead; for
                // example, username "" with nickname "Guest7" gives "Guest7".
                String name = TextUtils.isEmpty(account.username) ? account.nickname : account.username;
                text.append('\n').append(getString(R.string.sdk_personal_info_linked, account.platform, name));
            }
        }
        ((TextView) findViewById(R.id.sdk_personal_info_text)).setText(text);
    }
}
