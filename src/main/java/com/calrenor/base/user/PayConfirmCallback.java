/*
 * Turns the reply to a purchase confirmation into an SDK result code. The code is passed to the
 * SdkCallback as a decimal string with an empty message. A 200 header with "success" status maps
 * body.order_status through one table. A 200 header without success gives "1000100", and any other
 * header code maps through a second table. Text that is not JSON also gives "1000100", a reply
 * lacking header or body gets an empty code with a format message, and a network failure goes to
 * onError.
 */
package com.calrenor.base.user;

import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.http.HttpRequest;
import com.calrenor.base.utils.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class PayConfirmCallback
  implements HttpRequest.Listener
{
  private UserApi api;
  private SdkCallback callback;

  PayConfirmCallback(UserApi paramUserApi, SdkCallback paramSdkCallback)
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
        int errorCode = localJSONObject1.optJSONObject("header").optInt("errorCode");
        // This default survives only for order_status 10004, which no branch changes. For example,
        // 10004 fails every test, including the final 10004 != orderStatus, so the code stays
        // 1000006. An unlisted status such as 10009 falls to the last branch and gives 1000100.
        int result = 1000006;
        if (200 == errorCode)
        {
          JSONObject localJSONObject2 = localJSONObject1.optJSONObject("body");
          if ("success".equalsIgnoreCase(localJSONObject2.optString("status")))
          {
            // Map the server's order status to the SDK result code
            int orderStatus = localJSONObject2.optInt("order_status");
            if (10000 == orderStatus)
              result = 1000100;
            else if (10001 == orderStatus)
              result = 1000005;
            else if (10002 == orderStatus)
              result = 1000000;
            else if (10003 == orderStatus)
              result = 1000005;
            else if (10005 == orderStatus)
              result = 1000012;
            else if (10004 != orderStatus)
              result = 1000100;
            this.callback.onResult(String.valueOf(result), "");
            return;
          }
          if (this.callback != null)
            this.callback.onResult("1000100", "");
          return;
        }
        // Map the server's error code to the SDK result code
        int errorResult = 1000004;
        // The default 1000004 survives only for 100012, 100015 and 100016, and 100014 gives
        // 1000006. Every other code gives 1000100, including 0 from a missing errorCode.
        if (100011 == errorCode)
          errorResult = 1000100;
        else if (100013 == errorCode)
          errorResult = 1000100;
        else if (100014 == errorCode)
          errorResult = 1000006;
        else if ((100012 != errorCode) && (100015 != errorCode) && (100016 != errorCode))
          errorResult = 1000100;
        // The raw reply is logged only on this non-200 path.
        SdkUtils.log("HttpService", "checkPay() return result:" + reply);
        if (this.callback != null)
          this.callback.onResult(String.valueOf(errorResult), "");
        return;
      }
      this.callback.onResult("", "数据格式不正确！");
    }
    catch (JSONException localJSONException)
    {
      // Text that is not JSON is reported with the same code as an unknown order status, not as an
      // error.
      if (this.callback != null)
        this.callback.onResult("1000100", "");
    }
  }

  @Override
  public final void onErrorResponse(VolleyError error)
  {
    this.callback.onError(new SdkException("Network is error"));
  }
}
