/*
 * Turns the server's reply to an email verification request into a result for the caller's
 * SdkCallback, using the same header/body envelope. On header code 200 with status "success" it
 * returns the body's send_email_status as an Integer with an empty message. Otherwise it returns
 * the header's errorCode and errorMsg as strings, or two empty strings when the text is not JSON.
 * Network failures go to onError carrying Volley's message.
 */
package com.calrenor.base.user;

import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class EmailVerifyCallback
  implements HttpRequest.Listener
{
  private UserApi api;
  private SdkCallback callback;

  public EmailVerifyCallback(UserApi paramUserApi, SdkCallback paramSdkCallback)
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
        // A missing or non-numeric errorCode reads as 0, so it counts as a failure.
        if (200 == localJSONObject2.optInt("errorCode"))
        {
          JSONObject localJSONObject3 = localJSONObject1.optJSONObject("body");
          if ("success".equalsIgnoreCase(localJSONObject3.optString("status")))
          {
            // The Integer here is the only non-String value this listener passes to onResult.
            this.callback.onResult(Integer.valueOf(localJSONObject3.optInt("send_email_status")), "");
            return;
          }
        }
        // getString throws for a missing errorCode or errorMsg, and that ends in the catch with
        // empty strings.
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
