package com.calrenor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.entity.LoginInfo;
import com.calrenor.base.user.UserApi;
import com.calrenor.base.utils.SdkSession;

/**
 * Signs in again with the stored login record (UserApi.login). A refusal or a network error is
 * shown in a dialog whose UserAutoLoginDismissListener takes the next step.
 */
public class UserAutoLogin extends BaseActivity implements SdkCallback {
    Activity activity = this;
    // Set when the player gives up after a network error: the game is told to quit.
    boolean loginFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retryLogin();
    }

    void retryLogin() {
        showLoading(true);
        UserApi.getInstance().login(this);
    }

    @Override
    public void onResult(Object obj, String extend) {
        if (obj instanceof LoginInfo) {
            LoginActivity.loginSuccess(this);
        } else if (obj == null && "100002".equals(SdkSession.userInfo.errorCode)) {
            // 100002: account or device banned.
            showDialog(R.string.sdk_login_notice_banned, 1, 0);
        } else if (obj == null) {
            showDialog(R.string.sdk_login_notice_relogin, 0, 0);
        } else {
            // An unreadable reply: try again.
            showDialog(R.string.sdk_error_exception, 0, 1);
        }
    }

    @Override
    public void onFailure(String code, String message) {
        onResult(null, message);
    }

    @Override
    public void onException(Exception e) {
        showDialog(R.string.sdk_login_notice_autologin_exception, -1, 0);
    }

    // resultType 1: banned, -1: network error (OK retries, cancel gives up), else refused.
    private void showDialog(int text, int resultType, int flag) {
        showLoading(false);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sdk_common_dialog_notitle);
        ((TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_content)).setText(text);
        dialog.findViewById(R.id.sdk_common_dialog_notitle_sure).setOnClickListener(v -> dialog.dismiss());
        View cancel = dialog.findViewById(R.id.sdk_common_dialog_notitle_cancle);
        cancel.setVisibility(resultType == -1 ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(v -> {
            loginFailed = true;
            dialog.dismiss();
        });
        dialog.setOnDismissListener(new UserAutoLoginDismissListener(this, resultType, flag));
        dialog.show();
    }
}
