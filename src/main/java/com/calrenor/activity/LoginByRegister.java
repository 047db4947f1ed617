/*
 * Registration form built on the email login layout. The cache checkbox is hidden and the submit
 * button relabeled, and a click posts to the register path through LoginByMember.postCredentials.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Registers an email account, which signs in as it.
 */
public class LoginByRegister extends BaseActivity implements View.OnClickListener {
    Activity activity = this;
    String email;
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_login_form);
        setTitle(R.string.sdk_login_register);
        findViewById(R.id.sdk_login_form_cache).setVisibility(View.GONE);
        Button submit = (Button) findViewById(R.id.sdk_login_form_submit);
        submit.setText(R.string.sdk_login_register);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Kept in fields because the callback receives only the activity.
        email = ((EditText) findViewById(R.id.sdk_login_form_email)).getText().toString().trim();
        password = ((EditText) findViewById(R.id.sdk_login_form_password)).getText().toString();
        LoginByMember.postCredentials(this, "/login/EmailRegister", email, password, new LoginByRegisterCallback(this));
    }

    void saveLoginInfo(String message) {
        // RESULT_OK with a "message" extra; LoginActivity treats any OK result for request 2 as
        // already signed in.
        setResult(RESULT_OK, new Intent().putExtra("message", message));
    }
}
