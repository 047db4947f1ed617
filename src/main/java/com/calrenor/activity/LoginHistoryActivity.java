/*
 * Stores and lists the accounts signed in before, as a JSON array of LoginInfo in one preference.
 * onCreate parses it and hands the list, or the parse exception, to LoginHistoryCallback. A tap
 * posts that account's type, token and uid to the auto-login path, and LoginActivity.LoginCallback
 * finishes the sign-in.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrenor.base.entity.LoginInfo;
import com.calrenor.base.json.JsonParser;
import com.calrenor.base.user.UserApi;
import com.calrenor.base.utils.SdkUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accounts signed in before (kept by LoginActivity.loginSuccess); choosing one signs in as it.
 */
public class LoginHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    static final String TAG = "LoginHistoryActivity";
    private static final String HISTORY = "historyuserinfos";
    /**
     * Not assigned in this class; refreshHistoryList and onItemClick need it set and cast its
     * elements to LoginInfo.
     */
    List historyList;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_login_history);
        setTitle(R.string.sdk_login_history_title);
        listView = (ListView) findViewById(R.id.sdk_login_history_list);
        listView.setOnItemClickListener(this);
        showLoading(true);
        LoginHistoryCallback callback = new LoginHistoryCallback(this);
        try {
            // The "[]" default makes a missing preference an empty list rather than a parse error.
            callback.onResult(JsonParser.parseArray(SdkUtils.getPreference(HISTORY, "[]"), new LoginInfo()), "");
        } catch (RuntimeException e) {
            callback.onException(e);
        }
    }

    void refreshHistoryList() {
        List<String> names = new ArrayList<>();
        for (Object o : historyList) {
            LoginInfo info = (LoginInfo) o;
            // A null or empty username falls back to the uid as the label.
            names.add(TextUtils.isEmpty(info.username) ? info.uid : info.username);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    // Signs in as the chosen account through the auto-login path.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes historyList directly, which works because the adapter was built from it
        // in the same order.
        LoginInfo info = (LoginInfo) historyList.get(position);
        JSONObject body = new JSONObject();
        try {
            body.put("user_type", info.loginType);
            body.put("token", info.token);
            body.put("uid", info.uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading(true);
        // LoginCallback leads to loginSuccess, which recognises this class and does not call the
        // game's loginCallback.
        UserApi.getInstance().postLogin("/login/AutoLogin", body, new LoginActivity.LoginCallback(this));
    }

    // LoginActivity answers whoever started this screen.
    void startLoginWithType(String uitype, String platform) {
        startActivity(new Intent(this, LoginActivity.class).putExtra("uitype", uitype)
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
    }

    static void saveHistory(LoginInfo info) {
        List<LoginInfo> list = JsonParser.parseArray(SdkUtils.getPreference(HISTORY, "[]"), info);
        // Removing any entry with the same uid and then appending keeps one entry per account,
        // newest last; for example, saving A over [A, B] gives [B, A].
        list.removeIf(o -> info.uid.equals(o.uid));
        list.add(info);
        SdkUtils.putPreference(HISTORY, new Gson().toJson(list));
    }
}
