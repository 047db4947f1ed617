/*
 * Main sign-in screen. On creation it shows the loading bar and asks UserApi for the login
 * switches, with this activity as the callback, and any outcome decides which buttons show. Email,
 * register and VK open sub-screens for a result; the anonymous button signs in directly. Every
 * successful path ends in loginSuccess, which records the account, tells the game unless this is a
 * switch, and finishes with RESULT_OK.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.entity.LoginInfo;
import com.calrenor.base.user.UserApi;
import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkUtils;

/**
 * The login screen (extra "uitype": "0" after a refused auto login, "4" for an account switch):
 * email login, register and VK as the server's login switches allow, and the anonymous login.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, SdkCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_login);
        setTitle(R.string.sdk_login_title);
        // One listener serves all four buttons; onClick treats any id it does not match as the
        // anonymous login.
        for (int id : new int[] {R.id.sdk_login_email, R.id.sdk_login_register, R.id.sdk_login_vk, R.id.sdk_login_guest}) {
            findViewById(id).setOnClickListener(this);
        }
        showLoading(true);
        UserApi.getInstance().fetchLoginOnOff(this);
    }

    // The login switches arrived (without them only the anonymous login shows).
    @Override
    public void onResult(Object obj, String extend) {
        showLoading(false);
        // Only the exact string "1" enables a switch; null or any other value hides the buttons,
        // and email and register share one switch.
        int email = "1".equals(SdkSession.controlInfo.login_type_onoff_email) ? View.VISIBLE : View.GONE;
        findViewById(R.id.sdk_login_email).setVisibility(email);
        findViewById(R.id.sdk_login_register).setVisibility(email);
        // The server switch alone is not enough: without the VK SDK the button stays hidden.
        boolean vk = "1".equals(SdkSession.controlInfo.login_type_onoff_vk) && SdkUtils.isVkSdkAvailable();
        findViewById(R.id.sdk_login_vk).setVisibility(vk ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(String code, String message) {
        // Failure and exception reuse onResult, so the loading bar is hidden and the buttons
        // follow whatever controlInfo already holds.
        onResult(null, message);
    }

    @Override
    public void onException(Exception e) {
        onResult(null, "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sdk_login_email) {
            // Request codes 1, 2 and 3 come back in onActivityResult, where only 3 needs another
            // server call.
            startActivityForResult(new Intent(this, LoginByMember.class), 1);
        } else if (id == R.id.sdk_login_register) {
            startActivityForResult(new Intent(this, LoginByRegister.class), 2);
        } else if (id == R.id.sdk_login_vk) {
            startActivityForResult(new Intent(this, LoginByVK.class), 3);
        } else {
            showLoading(true);
            // Type 1 with every string argument empty; LoginCallback hides the loader, then calls
            // loginSuccess or shows a toast.
            UserApi.getInstance().loginWithPlatform(1, "", "", "", "", new LoginCallback(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other non-OK result, including LoginByVK's result 0, leaves this screen
        // open for another choice.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 3) {
            showLoading(true);
            // The token and name from LoginByVK's result extras are sent as a type 3 "vk" sign-in.
            UserApi.getInstance().loginWithPlatform(3, "vk", data.getStringExtra("token"), data.getStringExtra("name"), "",
                    new LoginCallback(this));
        } else {
            // Email login and register have signed in already.
            loginSuccess(this);
        }
    }

    /**
     * Adds the signed-in user to the login history, restarts the timers a logout stopped, tells the
     * game and closes with RESULT_OK. An account switch ("uitype" "4", or the login history, which
     * only a switch opens) is told to the game as a reload by the screen that started it.
     */
    static void loginSuccess(Activity activity) {
        // saveHistory replaces any entry with the same uid, so signing in again moves that account
        // to the end of the list.
        LoginHistoryActivity.saveHistory(SdkSession.userInfo);
        SdkUtils.startTimers();
        if (!(activity instanceof LoginHistoryActivity) && !"4".equals(activity.getIntent().getStringExtra("uitype"))) {
            SdkSession.sdkInterface.loginCallback(SdkSession.userInfo);
        }
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    /** A sign-in reply: the user goes to the game, else a toast. */
    static final class LoginCallback implements SdkCallback {
        private final BaseActivity activity;

        LoginCallback(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(Object obj, String extend) {
            activity.showLoading(false);
            // A failure also arrives here with null, so a server refusal and an unexpected object
            // both show the generic error toast.
            if (obj instanceof LoginInfo) {
                loginSuccess(activity);
            } else {
                SdkUtils.showToast(activity, R.string.sdk_error_exception);
            }
        }

        @Override
        public void onFailure(String code, String message) {
            onResult(null, message);
        }

        @Override
        public void onException(Exception e) {
            activity.showLoading(false);
            SdkUtils.showToast(activity, R.string.sdk_login_notice_autologin_exception);
        }
    }
}
