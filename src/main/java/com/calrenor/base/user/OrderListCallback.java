/*
 * Parses one page of order history and passes it to the SdkCallback. On header code 200 with
 * status "success", a non-empty "orders" array becomes PayHistoryInfoDetail entries. Those entries
 * are wrapped in an AppDatabase together with the requested page and the limit of 30; an empty
 * array yields null instead. Other codes or statuses report the numeric code as a string with a
 * verification-failure message, and any exception while parsing reports a parse-error message. A
 * network failure goes to onError with a fixed text.
 */
package com.calrenor.base.user;

import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.entity.PayHistoryInfoDetail;
import com.calrenor.base.http.HttpRequest;
import com.calrenor.base.json.JsonParser;
import com.calrenor.base.utils.AppDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

final class OrderListCallback
  implements HttpRequest.Listener
{
  private UserApi api;
  private SdkCallback callback;
  private int page;
  private int pageLimit;

  OrderListCallback(UserApi paramUserApi, SdkCallback paramSdkCallback, int paramInt)
  {
    this.api = paramUserApi;
    this.callback = paramSdkCallback;
    this.page = paramInt;
    // Matches the page_limit that UserApi.fetchOrderList sends, so the size reported back equals
    // the size requested.
    this.pageLimit = 30;
  }

  @Override
  public final void onResponse(String reply)
  {
    try
    {
      JSONObject localJSONObject1 = new JSONObject(reply);
      if ((localJSONObject1.has("header")) && (localJSONObject1.has("body")))
      {
        JSONObject localJSONObject2 = localJSONObject1.optJSONObject("header");
        if (200 == localJSONObject2.optInt("errorCode"))
        {
          JSONObject localJSONObject3 = localJSONObject1.optJSONObject("body");
          if ("success".equalsIgnoreCase(localJSONObject3.optString("status")))
          {
            // optJSONArray gives null when "orders" is missing, and the length() call then throws
            // into the catch below, which reports a parse error.
            JSONArray localJSONArray = localJSONObject3.optJSONArray("orders");
            if (localJSONArray.length() > 0)
            {
              AppDatabase localAppDatabase = new AppDatabase();
              localAppDatabase.page = this.page;
              localAppDatabase.pageLimit = this.pageLimit;
              localAppDatabase.orders = JsonParser.parseArray(localJSONArray.toString(), new PayHistoryInfoDetail());
              if (this.callback != null)
              {
                this.callback.onResult(localAppDatabase, "");
                return;
              }
            }
            else
            {
              // An empty page is signalled by a null result, not by an empty list, so callers must
              // test for null.
              if (this.callback != null)
                this.callback.onResult(null, "");
              return;
            }
          }
        }
        // Also reached when the code is 200 but the status is not "success"; the code reported in
        // that case is "200".
        if (this.callback != null)
          this.callback.onResult("" + localJSONObject2.optInt("errorCode"), "数据校验失败");
        return;
      }
      this.callback.onResult("", "数据格式不正确！不包含header或body");
    }
    catch (Exception localException)
    {
      // Catches every Exception, not only JSONException, so failures inside JsonParser.parseArray
      // also end here.
      if (this.callback != null)
        this.callback.onResult("", "数据解析异常!");
    }
  }

  @Override
  public final void onErrorResponse(VolleyError error)
  {
    if (this.callback != null)
      this.callback.onError(new SdkException("Network is error"));
  }
}
