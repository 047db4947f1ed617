/*
 * Stand-in for the VK Android SDK's VKSdk (sign-in): no VK service is reached.
 */
package com.vk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {
    private static Application application;

    public static void initialize(Application app) {
        application = app;
    }

    /** Opens the sign-in screen; its answer comes back through the activity's onActivityResult. */
    public static void login(Activity activity, String... scope) {
        // Ignores the scope and starts the local sign-in activity instead of the VK app or web
        // sign-in.
        activity.startActivityForResult(new Intent(activity, VKServiceActivity.class), VKServiceActivity.REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != VKServiceActivity.REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            VKAccessToken token = new VKAccessToken();
            token.userId = data.getStringExtra("user_id");
            token.accessToken = data.getStringExtra("access_token");
            token.email = data.getStringExtra("email");
            callback.onResult(token);
        } else {
            callback.onError(new VKError("canceled"));
        }
        return true;
    }
}
