/*
 * Stand-in for the VK SDK's VKServiceActivity (its sign-in screen): signs in at once, without
 * network, as the local VK user 1.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VKServiceActivity extends Activity {
    static final int REQUEST_CODE = 10485;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Answers at once with fixed values for user 1, with no screen and no network.
        setResult(RESULT_OK, new Intent().putExtra("user_id", "1").putExtra("access_token", "vk-local-token-1")
                .putExtra("email", "id1@vk.example"));
        finish();
    }
}
