/*
 * Handles the reply to the login-switch request sent by UserApi.fetchLoginOnOff. On header code
 * 200 it copies six per-platform switches from body.login_onoff into SdkSession.controlInfo and
 * returns that object with an empty message. Any other code, or text that is not JSON, returns two
 * empty strings. A reply without header or body gets a format message, and a network failure goes
 * to onError with Volley's message. Switches are written only on success, so earlier values remain
 * after a failure.
 */
package com.calrenor.base.user;

import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.http.HttpRequest;
import com.calrenor.base.utils.SdkSession;

import org.json.JSONException;
import org.json.JSONObject;

final class UserLoginCallback
  implements HttpRequest.Listener
{
  private UserApi api;
  private SdkCallback callback;

  UserLoginCallback(UserApi paramUserApi, SdkCallback paramSdkCallback)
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
        // getJSONObject throws when header is not an object, which the catch turns into two empty
        // strings.
        if (200 == localJSONObject1.getJSONObject("header").optInt("errorCode"))
        {
          // Each switch is read as a string, so a missing key yields "". A body without the switches
          // throws, and is reported as text that is not JSON.
          JSONObject localJSONObject2 = localJSONObject1.getJSONObject("body").getJSONObject("login_onoff");
          SdkSession.controlInfo.setLogin_type_onoff_facebook(localJSONObject2.optString("facebook"));
          SdkSession.controlInfo.setLogin_type_onoff_google(localJSONObject2.optString("google"));
          SdkSession.controlInfo.setLogin_type_onoff_vk(localJSONObject2.optString("vk"));
          SdkSession.controlInfo.setLogin_type_onoff_line(localJSONObject2.optString("line"));
          SdkSession.controlInfo.setLogin_type_onoff_twitter(localJSONObject2.optString("twitter"));
          SdkSession.controlInfo.setLogin_type_onoff_email(localJSONObject2.optString("email"));
          // The caller receives the shared controlInfo object itself, so later writes, such as
          // those in UserApi.parseUserInfo, show through it.
          this.callback.onResult(SdkSession.controlInfo, "");
          return;
        }
        // A non-200 code is reported exactly like text that is not JSON, so the two cases cannot
        // be told apart.
        this.callback.onResult("", "");
        return;
      }
      this.callback.onResult("", "数据格式不正确！");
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
