/*
 * Singleton client for the SDK's account and payment endpoints, all under one base URL. Each
 * request method builds a JSON body, posts it through HttpRequest, and hands the reply to a
 * package listener that reports to the caller's SdkCallback. Replies from login and user-relation
 * requests end in saveLoginResult. That method rebuilds SdkSession.userInfo through parseUserInfo
 * and stores type, uid and token in the "recentlyuserinfos" preference. login reads that same
 * preference to choose automatic or normal login, so one successful login makes the next call
 * automatic.
 */
package com.calrenor.base.user;

import android.text.TextUtils;

import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.entity.LinkedAccount;
import com.calrenor.base.entity.LoginInfo;
import com.calrenor.base.http.HttpRequest;
import com.calrenor.base.utils.Constants;
import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.GooglePurchase;
import com.onestore.iap.api.PurchaseData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserApi
{
  /**
   * Created when the class loads; the private constructor leaves getInstance as the only way to
   * reach it.
   */
  private static final UserApi INSTANCE = new UserApi();

  private UserApi()
  {
  }

  public static UserApi getInstance()
  {
    return INSTANCE;
  }

  public final void fetchLoginOnOff(SdkCallback paramSdkCallback)
  {
    // Posts with no body; on success UserLoginCallback fills the per-platform login switches in
    // SdkSession.controlInfo.
    new HttpRequest("https://api.sdk-service.example/sdk/1.1/login/onoff", null, new UserLoginCallback(this, paramSdkCallback)).post(null);
  }

  public final void login(SdkCallback paramSdkCallback)
  {
    String uid = "";
    String token = "";
    int loginType;
    String path;
    String record = SdkUtils.getPreference("recentlyuserinfos", "");
    // With a saved record, login resumes the stored account through AutoLogin. Without one it asks
    // UserLogin for a new account with user_type 1 and empty uid and token.
    if ((record != null) && (!TextUtils.isEmpty(record)))
    {
      // Stored as "loginType<separator>uid<separator>token"; an empty uid or token stays an empty part.
      String[] parts = record.split(Constants.USER_INFO_SEPARATOR, -1);
      // The record must start with a number and hold at least three parts, otherwise parseInt or
      // the array index throws out of login.
      loginType = Integer.parseInt(parts[0]);
      uid = parts[1];
      token = parts[2];
      path = "/login/AutoLogin";
    }
    else
    {
      loginType = 1;
      path = "/login/UserLogin";
    }
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("user_type", loginType);
      localJSONObject.put("token", token);
      localJSONObject.put("uid", uid);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    postLogin(path, localJSONObject, paramSdkCallback);
  }

  /**
   * Builds a first-login request that always goes to UserLogin. A caller's type 3 is sent as
   * user_type 2 with an empty sns_uid. Any type other than 1 or 3 posts an empty object.
   */
  public final void loginWithPlatform(int loginType, String platform, String platformToken, String nickname, String thirdUid, SdkCallback paramSdkCallback)
  {
    JSONObject localJSONObject = new JSONObject();
    // 3: third-party platform login, 1: anonymous login
    if (loginType == 3)
    {
      try
      {
        localJSONObject.put("user_type", 2);
        localJSONObject.put("platform", platform);
        localJSONObject.put("platform_token", platformToken);
        localJSONObject.put("sns_uid", "");
        localJSONObject.put("sns_nick_name", nickname);
        // When thirdUid is null or empty the key is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(thirdUid))
          localJSONObject.put("third_uid", thirdUid);
      }
      catch (JSONException localJSONException2)
      {
        localJSONException2.printStackTrace();
      }
    }
    else if (loginType == 1)
    {
      try
      {
        localJSONObject.put("user_type", 1);
        localJSONObject.put("anonymous", 1);
      }
      catch (JSONException localJSONException1)
      {
        localJSONException1.printStackTrace();
      }
    }
    postLogin("/login/UserLogin", localJSONObject, paramSdkCallback);
  }

  /**
   * The path is appended straight to the base URL, so it must start with "/". The reply goes to
   * UserInfoLoginCallback, which on success calls saveLoginResult.
   */
  public final void postLogin(String path, JSONObject paramJSONObject, SdkCallback paramSdkCallback)
  {
    if (TextUtils.isEmpty(path))
      path = "/login/UserLogin";
    new HttpRequest("https://api.sdk-service.example/sdk/1.1" + path, null, new UserInfoLoginCallback(this, paramSdkCallback)).post(paramJSONObject);
  }

  /**
   * Replaces SdkSession.userInfo with a fresh LoginInfo, keeps the old uid as previousUid, and
   * updates the switches in SdkSession.controlInfo. If json is not JSON, the error is only
   * printed and userInfo stays as it was.
   */
  public static void parseUserInfo(String json)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(json);
      LoginInfo localLoginInfo = new LoginInfo();
      // Read before userInfo is replaced further down, so previousUid holds the uid of the session
      // being replaced.
      if (SdkSession.userInfo != null)
        localLoginInfo.previousUid = SdkSession.userInfo.uid;
      localLoginInfo.status = "ok";
      localLoginInfo.uid = ("" + localJSONObject.optString("uid"));
      localLoginInfo.token = localJSONObject.optString("token");
      // Without user_type the field keeps its initial value; saveLoginResult stores 1 for any type
      // not above 0.
      if (localJSONObject.has("user_type"))
        localLoginInfo.loginType = localJSONObject.optInt("user_type");
      localLoginInfo.errorCode = "";
      localLoginInfo.errorMsg = "";
      // These switches are overwritten on every parse, with "" for any key the body lacks.
      SdkSession.controlInfo.setAssistant_onoff_control(localJSONObject.optString("assistant_onoff_control"));
      SdkSession.controlInfo.setSwitching_onoff_control(localJSONObject.optString("switching_onoff_control"));
      SdkSession.controlInfo.history_user_onoff_control = localJSONObject.optString("history_user_onoff_control");
      SdkSession.controlInfo.is_tip_bind = localJSONObject.optString("is_tip_bind");
      localLoginInfo.platform = localJSONObject.optString("platform");
      localLoginInfo.username = localJSONObject.optString("nickname");
      // An email, when present, replaces the nickname as the username.
      if (localJSONObject.has("email"))
        localLoginInfo.username = localJSONObject.optString("email");
      SdkSession.userInfo = localLoginInfo;
      parseMultiInfo(localLoginInfo, localJSONObject);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public final void fetchUserRelation(JSONObject paramJSONObject, SdkCallback paramSdkCallback)
  {
    // Only checks that a user is signed in; the caller's body is posted unchanged, and a
    // successful reply is saved through saveLoginResult like a login.
    if (!SdkUtils.hasUserInfo())
    {
      paramSdkCallback.onError(new SdkException("User info is null"));
      return;
    }
    new HttpRequest("https://api.sdk-service.example/sdk/1.1/relation/UserRela", null, new UserInfoFetchCallback(this, paramSdkCallback)).post(paramJSONObject);
  }

  /**
   * Fills linkedAccounts from "muti_info". A missing key gives an empty list, a value that is not
   * an array returns before any assignment so linkedAccounts keeps its old value, and an entry
   * that is not an object is skipped.
   */
  private static void parseMultiInfo(LoginInfo paramLoginInfo, JSONObject paramJSONObject)
  {
    List<LinkedAccount> localArrayList = new ArrayList<>();
    if (!paramJSONObject.has("muti_info"))
    {
      paramLoginInfo.linkedAccounts = localArrayList;
      return;
    }
    JSONArray localJSONArray;
    try
    {
      localJSONArray = paramJSONObject.getJSONArray("muti_info");
    }
    catch (JSONException localJSONException1)
    {
      localJSONException1.printStackTrace();
      return;
    }
    if ((localJSONArray != null) && (localJSONArray.length() > 0))
    {
      int i = localJSONArray.length();
      for (int j = 0; j < i; j++)
      {
        try
        {
          LinkedAccount localLinkedAccount = new LinkedAccount();
          JSONObject localJSONObject = localJSONArray.getJSONObject(j);
          // Every account listed by the server is marked bound.
          localLinkedAccount.bound = true;
          localLinkedAccount.platform = localJSONObject.optString("platform");
          localLinkedAccount.username = localJSONObject.optString("uname");
          localLinkedAccount.nickname = localJSONObject.optString("nick_name");
          // optString turns a JSON null into the text "null", so that text and a real null are
          // both stored as "".
          if ((localLinkedAccount.username == null) || (localLinkedAccount.username.equalsIgnoreCase("null")))
            localLinkedAccount.username = "";
          if ((localLinkedAccount.nickname == null) || (localLinkedAccount.nickname.equalsIgnoreCase("null")))
            localLinkedAccount.nickname = "";
          localArrayList.add(localLinkedAccount);
        }
        catch (JSONException localJSONException2)
        {
          localJSONException2.printStackTrace();
        }
      }
    }
    paramLoginInfo.linkedAccounts = localArrayList;
  }

  /**
   * Sends the Google Play purchase fields to pay/confirm; PayConfirmCallback turns the reply into
   * a result code.
   */
  public final void confirmGooglePay(GooglePurchase paramGooglePurchase, int requestFrom, SdkCallback paramSdkCallback)
  {
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("pay_way", "google");
      localJSONObject.put("product_id", paramGooglePurchase.productId);
      localJSONObject.put("sdk_order_id", paramGooglePurchase.sdkOrderId);
      localJSONObject.put("google_token", paramGooglePurchase.googleToken);
      localJSONObject.put("google_order_id", paramGooglePurchase.googleOrderId);
      localJSONObject.put("trace_signature", paramGooglePurchase.traceSignature);
      localJSONObject.put("trace_data", paramGooglePurchase.traceData);
      localJSONObject.put("requestFrom", requestFrom);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    confirmPay(localJSONObject, paramSdkCallback);
  }

  public final void confirmOnestorePay(PurchaseData paramPurchaseData, int requestFrom, SdkCallback paramSdkCallback)
  {
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("pay_way", "onestore");
      localJSONObject.put("product_id", paramPurchaseData.getProductId());
      // The developer payload carries the SDK order id for this store, filling the same
      // sdk_order_id key as the Google request.
      localJSONObject.put("sdk_order_id", paramPurchaseData.getDeveloperPayload());
      localJSONObject.put("purchase_id", paramPurchaseData.getPurchaseId());
      localJSONObject.put("one_order_id", paramPurchaseData.getOrderId());
      localJSONObject.put("trace_signature", paramPurchaseData.getSignature());
      localJSONObject.put("trace_data", paramPurchaseData.getPurchaseData());
      localJSONObject.put("requestFrom", requestFrom);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    confirmPay(localJSONObject, paramSdkCallback);
  }

  private void confirmPay(JSONObject paramJSONObject, SdkCallback paramSdkCallback)
  {
    new HttpRequest("https://api.sdk-service.example/sdk/1.1/pay/confirm", null, new PayConfirmCallback(this, paramSdkCallback)).post(paramJSONObject);
  }

  public final void fetchOrderList(int page, SdkCallback paramSdkCallback)
  {
    if (!SdkUtils.hasUserInfo())
    {
      paramSdkCallback.onError(new SdkException("UserInfo is null."));
      return;
    }
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("page", page);
      // The page size is fixed at 30 here and echoed back by OrderListCallback, so the two values
      // must change together.
      localJSONObject.put("page_limit", 30);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    new HttpRequest("https://api.sdk-service.example/sdk/1.1/pay/orderList", null, new OrderListCallback(this, paramSdkCallback, page)).post(localJSONObject);
  }

  /**
   * Null or empty input gives "". Otherwise the text is form-encoded as UTF-8, e.g. "a b&c"
   * becomes "a+b%26c". UTF-8 is always supported by Java, so the catch leaves the input unchanged
   * only in theory.
   */
  public static String urlEncode(String paramString)
  {
    if ((paramString != null) && (!TextUtils.isEmpty(paramString)))
    {
      try
      {
        paramString = URLEncoder.encode(paramString, "UTF-8");
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
      }
      return paramString;
    }
    return "";
  }

  // Parses the login result and remembers type, uid and token for the next automatic login.
  static void saveLoginResult(JSONObject paramJSONObject)
  {
    parseUserInfo(paramJSONObject.toString());
    // When parseUserInfo fails with no earlier login, userInfo stays null and nothing is saved.
    // After an earlier login, the previous user's record is written again.
    if (SdkSession.userInfo != null)
    {
      // For example, type 2, uid "123" and token "t" are joined with the separator into one
      // string, which login later splits back into its three parts. A type of 0 or below is stored
      // as 1.
      int loginType = SdkSession.userInfo.loginType > 0 ? SdkSession.userInfo.loginType : 1;
      SdkUtils.putPreference("recentlyuserinfos", new StringBuffer().append(loginType).append(Constants.USER_INFO_SEPARATOR).append(SdkSession.userInfo.uid)
          .append(Constants.USER_INFO_SEPARATOR).append(SdkSession.userInfo.token).toString());
    }
  }

  /**
   * Stores the raw body text under "currentuserinfos"; nothing in this class reads that key back.
   */
  static void saveCurrentUserInfo(String paramString)
  {
    SdkUtils.putPreference("currentuserinfos", paramString);
  }
}
