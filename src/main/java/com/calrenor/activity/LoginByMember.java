/*
 * Email sign-in form. Submit reads the trimmed email and the raw password and passes them to
 * postCredentials, which LoginByRegister reuses with its own path. The reply goes to
 * LoginByMemberCallback, which is given this screen and both credentials.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.user.UserApi;
import com.calrenor.base.utils.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByMember extends BaseActivity implements View.OnClickListener {
    Activity activity = this;
    CheckBox cacheCheckBox;
    private EditText emailView;
    private EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_login_form);
        setTitle(R.string.sdk_login_email);
        emailView = (EditText) findViewById(R.id.sdk_login_form_email);
        passwordView = (EditText) findViewById(R.id.sdk_login_form_password);
        cacheCheckBox = (CheckBox) findViewById(R.id.sdk_login_form_cache);
        findViewById(R.id.sdk_login_form_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String email = emailView.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are sent as typed; only the
        // email is trimmed.
        String password = passwordView.getText().toString();
        postCredentials(this, "/login/EmailLogin", email, password, new LoginByMemberCallback(this, email, password));
    }

    /**
     * Posts the email and password to the login path; an empty field gets a toast and sends nothing.
     */
    static void postCredentials(BaseActivity activity, String path, String email, String password, SdkCallback callback) {
        // Checked before the loading bar is shown, so an empty field never leaves the spinner up.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            SdkUtils.showToast(activity, R.string.sdk_login_notice_empty);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            body.put("pws", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.showLoading(true);
        // This method never hides the loading bar; that is left to the callback.
        UserApi.getInstance().postLogin(path, body, callback);
    }

    void finishWithResult(int resultCode, String message) {
        setResult(resultCode, new Intent().putExtra("message", message));
    }
}
