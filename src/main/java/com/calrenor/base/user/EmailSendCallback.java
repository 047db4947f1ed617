/*
 * Turns the server's reply to an email send request into a result for the caller's SdkCallback.
 * The reply must be a JSON object with "header" and "body". A header errorCode of 200 with body
 * status "success" gives the integer send_email_status and an empty message. Other outcomes give
 * the header's errorCode and errorMsg as strings, or two empty strings when the text is not JSON.
 * A network failure goes to onError with Volley's message.
 */
package com.calrenor.base.user;

import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class EmailSendCallback
  implements HttpRequest.Listener
{
  private UserApi api;
  private SdkCallback callback;

  public EmailSendCallback(UserApi paramUserApi, SdkCallback paramSdkCallback)
  {
    this.api = paramUserApi;
    this.callback = paramSdkCallback;
  }

  @Override
  public final void onResponse(String reply)
  {
    try
    {
      JSONObject localJSONObject1 = new JSONObject(reply);
      if ((localJSONObject1.has("header")) && (localJSONObject1.has("body")))
      {
        JSONObject localJSONObject2 = localJSONObject1.getJSONObject("header");
        // optInt gives 0 when errorCode is absent or not numeric, so only an explicit 200 takes
        // this branch.
        if (200 == localJSONObject2.optInt("errorCode"))
        {
          JSONObject localJSONObject3 = localJSONObject1.optJSONObject("body");
          if ("success".equalsIgnoreCase(localJSONObject3.optString("status")))
          {
            // This is the only path that passes an Integer; every other path passes Strings, so
            // the receiver has to check the type.
            this.callback.onResult(Integer.valueOf(localJSONObject3.optInt("send_email_status")), "");
            return;
          }
        }
        // Reached on a non-200 code or a non-success status. getString throws when errorMsg is
        // missing, which sends control to the catch.
        if (this.callback != null)
          this.callback.onResult(localJSONObject2.getString("errorCode"), localJSONObject2.getString("errorMsg"));
        return;
      }
      this.callback.onResult("", "数据格式不正确！");
      return;
    }
    catch (JSONException localJSONException)
    {
      if (this.callback != null)
        this.callback.onResult("", "");
    }
  }

  @Override
  public final void onErrorResponse(VolleyError error)
  {
    if (this.callback != null)
      this.callback.onError(new SdkException(error.getMessage()));
  }
}
