/*
 * Handles replies to every login request posted through UserApi.postLogin. On header code 200 the
 * body becomes the current login, is kept for the next automatic login, and SdkSession.userInfo is
 * returned with "0". On any other code userInfo is marked "fail" with the error code and message,
 * and null is returned, so the caller reads the cause from SdkSession.userInfo. Text that is not
 * JSON gives two empty strings, and a network failure goes to onError with Volley's message.
 */
package com.calrenor.base.user;

import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.entity.LoginInfo;
import com.calrenor.base.http.HttpRequest;
import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoLoginCallback
  implements HttpRequest.Listener
{
  private UserApi api;
  private SdkCallback callback;

  UserInfoLoginCallback(UserApi paramUserApi, SdkCallback paramSdkCallback)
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
          // getJSONObject throws when body is not an object, which ends in the catch with nothing
          // saved.
          JSONObject localJSONObject3 = localJSONObject1.getJSONObject("body");
          UserApi.saveLoginResult(localJSONObject3);
          UserApi.saveCurrentUserInfo(localJSONObject3.toString());
          if (this.callback != null)
            this.callback.onResult(SdkSession.userInfo, "0");
          return;
        }
        // A LoginInfo is created only when none exists. Otherwise the current object is flagged,
        // so its uid and token remain next to the error.
        if (SdkSession.userInfo == null)
          SdkSession.userInfo = new LoginInfo();
        SdkSession.userInfo.status = "fail";
        SdkSession.userInfo.errorCode = ("" + localJSONObject2.optInt("errorCode"));
        // optString gives "" for a missing message, so this path cannot throw.
        SdkSession.userInfo.errorMsg = localJSONObject2.optString("errorMsg");
        if (this.callback != null)
          this.callback.onResult(null, "");
        return;
      }
      this.callback.onResult("", "数据格式不正确！");
      return;
    }
    catch (JSONException localJSONException)
    {
      SdkUtils.log("HttpService", "Result not json. Init SystemCache.userInfoDo fail!");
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
