/*
 * Screen with no layout that starts the VK SDK login with the email scope and hands the returned
 * result to LoginByVKCallback.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vk.sdk.VKSdk;

/**
 * VK sign-in: RESULT_OK with name, email, token and secret; a cancel or an error gives result 0.
 */
public class LoginByVK extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VKSdk.login(this, "email");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk.onActivityResult returns false for results that are not its own, which then get
        // the default handling.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new LoginByVKCallback(this))) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
