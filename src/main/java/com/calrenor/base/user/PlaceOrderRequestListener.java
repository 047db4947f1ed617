/*
 * Turns one pay/PlacedOrder reply into a call on the SdkCallback. Parse errors and a missing
 * order_id become a format failure. A network error goes through onError.
 */
package com.calrenor.base.user;

import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.http.HttpRequest;

import org.json.JSONObject;

/**
 * Parses the pay/PlacedOrder reply: the order id goes to onResult, a refusal to onFailure with the
 * header's code and message.
 */
public final class PlaceOrderRequestListener implements HttpRequest.Listener {
    private UserApi api;
    private SdkCallback callback;

    public PlaceOrderRequestListener(UserApi api, SdkCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String reply) {
        try {
            JSONObject object = new JSONObject(reply);
            JSONObject header = object.getJSONObject("header");
            JSONObject body = object.getJSONObject("body");
            // Both must hold: errorCode 200 in the header, and a status of "success" in any letter
            // case in the body; a missing errorCode reads as 0 and fails.
            if (200 == header.optInt("errorCode") && "success".equalsIgnoreCase(body.optString("status"))) {
                // A body without order_id makes getString throw into the catch; an exception
                // thrown by the callback's own onResult also ends there as onFailure.
                callback.onResult(body.getString("order_id"), "");
                return;
            }
            // The code is passed as text, so errorCode 100010 gives "100010".
            callback.onFailure("" + header.optInt("errorCode"), header.optString("errorMsg"));
        } catch (Exception e) {
            callback.onFailure("", "数据格式不正确！");
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Goes through onError, which by default passes the SdkException on to onException.
        callback.onError(new SdkException("Network is error"));
    }
}
