/*
 * Handles the reply to the user-relation request. On header code 200 the body is saved as a login
 * result, the raw body is stored, and the rebuilt SdkSession.userInfo is returned with "0". On any
 * other code a new LoginInfo holding the error code and message goes into SdkSession.tempUserInfo
 * and is returned with "", and userInfo is left untouched. Text that is not JSON, or a header
 * without errorMsg, gives two empty strings, and a network failure goes to onError with a fixed
 * text.
 */
package com.calrenor.base.user;

import android.util.Log;

import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.entity.LoginInfo;
import com.calrenor.base.http.HttpRequest;
import com.calrenor.base.utils.SdkSession;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoFetchCallback
  implements HttpRequest.Listener
{
  private UserApi api;
  private SdkCallback callback;

  UserInfoFetchCallback(UserApi paramUserApi, SdkCallback paramSdkCallback)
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
        if (200 == localJSONObject2.optInt("errorCode"))
        {
          // getJSONObject throws when body is not an object, sending control to the catch before
          // anything is saved.
          JSONObject localJSONObject3 = localJSONObject1.getJSONObject("body");
          UserApi.saveLoginResult(localJSONObject3);
          UserApi.saveCurrentUserInfo(localJSONObject3.toString());
          if (this.callback != null)
            this.callback.onResult(SdkSession.userInfo, "0");
          return;
        }
        // Replaced on every failure, so tempUserInfo holds only the most recent error.
        SdkSession.tempUserInfo = new LoginInfo();
        SdkSession.tempUserInfo.errorCode = ("" + localJSONObject2.optInt("errorCode"));
        // getString throws when errorMsg is missing. tempUserInfo then keeps the code without a
        // message, and the caller gets two empty strings.
        SdkSession.tempUserInfo.errorMsg = localJSONObject2.getString("errorMsg");
        if (this.callback != null)
          this.callback.onResult(SdkSession.tempUserInfo, "");
        return;
      }
      this.callback.onResult("", "数据格式不正确！");
      return;
    }
    catch (JSONException localJSONException)
    {
      Log.e("HttpService", "Init SystemCache.userInfo fail!");
      if (this.callback != null)
        this.callback.onResult("", "");
    }
  }

  @Override
  public final void onErrorResponse(VolleyError error)
  {
    if (this.callback != null)
      this.callback.onError(new SdkException("Network is error"));
  }
}
