/*
 * Builds the account centre from a profile row and five rows made at run time. Each row carries a
 * PersonCenterItem holding its position from 1 to 5. Taps go to PersonCenterProfileClickListener
 * and PersonCenterItemClickListener, and both are given this activity. A result with request code
 * 65535 and RESULT_OK tells the game to reload, reports it and closes the screen.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkUtils;

/**
 * The account centre: the signed-in account's row and the items 1-5.
 */
public class PersonCenterActivity extends BaseActivity {
    long lastClickTime;
    int lastClickId;

    /**
     * Carries a row's 1-based number to its click listener: labels[i] becomes item i + 1, so
     * notice_1 is item 1 and notice_5 is item 5.
     */
    static final class PersonCenterItem {
        final int id;

        PersonCenterItem(int id) {
            this.id = id;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sdk_person_center);
        setTitle(R.string.sdk_pcenter_title);
        TextView profile = (TextView) findViewById(R.id.sdk_person_center_profile);
        // Without a signed-in user the row keeps the layout's text, but it still gets its click
        // listener below.
        if (SdkSession.userInfo != null) {
            profile.setText(getString(R.string.sdk_pcenter_profile, SdkSession.userInfo.uid));
        }
        profile.setOnClickListener(new PersonCenterProfileClickListener(this));

        int[] labels = {R.string.sdk_pcenter_notice_1, R.string.sdk_pcenter_notice_2, R.string.sdk_pcenter_notice_3,
                R.string.sdk_pcenter_notice_4, R.string.sdk_pcenter_notice_5};
        LinearLayout items = (LinearLayout) findViewById(R.id.sdk_person_center_items);
        for (int i = 0; i < labels.length; i++) {
            TextView item = new TextView(this);
            item.setText(labels[i]);
            // setPadding takes raw pixels: 48 left and right, 36 top and bottom, whatever the
            // screen density.
            item.setPadding(48, 36, 48, 36);
            item.setOnClickListener(new PersonCenterItemClickListener(this, new PersonCenterItem(i + 1)));
            items.addView(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 切换账号成功：通知游戏重新加载
        if (requestCode == 65535 && resultCode == Activity.RESULT_OK) {
            // Passes SdkSession.userInfo as it is when the result arrives, so the session must
            // already hold the new account by then.
            SdkSession.sdkInterface.reloadGame(SdkSession.userInfo);
            SdkUtils.reportReloadGame();
            finish();
        }
    }
}
