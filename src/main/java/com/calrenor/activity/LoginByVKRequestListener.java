/*
 * Turns the VK users.get reply into LoginByVK's activity result. The first element of the response
 * array supplies the display name, while the email, access token and secret come from the token
 * kept from authorization. Any parsing problem or request error finishes the activity with
 * RESULT_CANCELED.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calrenor.base.utils.SdkUtils;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Vk login success callback and get user info request
 * 
 *
 */
final class LoginByVKRequestListener extends VKRequest.VKRequestListener {
	private LoginByVKCallback parent;
	private VKAccessToken token;
	
	LoginByVKRequestListener(LoginByVKCallback parent, VKAccessToken token){
		this.parent = parent;
		this.token = token;
	}

	@Override
	public void onComplete(VKResponse response) {
		super.onComplete(response);
		SdkUtils.logDebug("LoginByVK", "json:"+response.json);
        JSONArray array = response.json.optJSONArray("response");
        try {
			// With no response array, array is null and the call throws; that exception and a
			// JSONException for an empty array are both caught below and end in RESULT_CANCELED.
			JSONObject jObj = array.getJSONObject(0);
			Intent intent = new Intent();
			// optString gives an empty string for a missing part, so a profile with only
			// first_name Anna yields "Anna ".
			intent.putExtra("name", jObj.optString("first_name")+" "+jObj.optString("last_name"));
			// Null or empty email and secret become empty strings, so the caller always finds
			// these extras.
			intent.putExtra("email", TextUtils.isEmpty(token.email)?"":token.email);
			intent.putExtra("token", token.accessToken);
			intent.putExtra("secret", !TextUtils.isEmpty(token.secret)?token.secret:"");
			parent.activity.setResult(Activity.RESULT_OK, intent);
			parent.activity.finish();
		} catch (Exception e) {
			parent.activity.setResult(Activity.RESULT_CANCELED);
			parent.activity.finish();
		}
	}

	@Override
	public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
		super.attemptFailed(request, attemptNumber, totalAttempts);
	}

	@Override
	public void onError(VKError error) {
		super.onError(error);
		SdkUtils.logDebug("LoginByVK", "error:"+error.toString());
		parent.activity.setResult(Activity.RESULT_CANCELED);
		parent.activity.finish();
	}

	@Override
	public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
		super.onProgress(progressType, bytesLoaded, bytesTotal);
	}

}
