/*
 * Feedback screen. Submit trims the text, rejects an empty one with a toast, and otherwise posts
 * it as JSON while the loading bar shows. A reply with header errorCode 200 and body status
 * "success" counts as success. Every outcome goes to FeedbackCallback, whose methods decide what
 * the screen does next.
 */
package com.calrenor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.calrenor.base.http.HttpRequest;
import com.calrenor.base.utils.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the player's feedback text to the SDK server.
 */
public class FeedbackActivity extends BaseActivity {
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sdk_feedback);
        setTitle(R.string.sdk_feedback_title);
        contentEdit = (EditText) findViewById(R.id.sdk_feedback_content);
        findViewById(R.id.sdk_feedback_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            SdkUtils.showToast(this, R.string.sdk_feedback_empty);
            return;
        }
        showLoading(true);
        // Created before the request so the anonymous listener can reach it;
        // FeedbackDialogClickListener later finishes this screen through the callback's activity.
        final FeedbackCallback callback = new FeedbackCallback(this);
        JSONObject body = new JSONObject();
        try {
            body.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest("https://api.sdk-service.example/sdk/1.1/user/feedback", null, new HttpRequest.Listener() {
            @Override
            public void onResponse(String reply) {
                try {
                    // A reply without a header or body object throws JSONException here and is
                    // reported through onException, not onFailure.
                    JSONObject json = new JSONObject(reply);
                    JSONObject header = json.getJSONObject("header");
                    // Both checks must pass: a 200 header with any other status, such as "fail",
                    // goes to onFailure with the header's code and message.
                    if (header.optInt("errorCode") == 200
                            && "success".equalsIgnoreCase(json.getJSONObject("body").optString("status"))) {
                        callback.onResult(null, "");
                    } else {
                        callback.onFailure(header.optString("errorCode"), header.optString("errorMsg"));
                    }
                } catch (JSONException e) {
                    callback.onException(e);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onException(error);
            }
        }).post(body);
    }
}
