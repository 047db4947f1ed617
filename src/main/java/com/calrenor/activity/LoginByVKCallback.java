/*
 * Receives the VK authorization result for LoginByVK. On success it asks users.get for the token's
 * userId and hands the reply to LoginByVKRequestListener, which finishes the activity. On error it
 * finishes with RESULT_CANCELED.
 */
package com.calrenor.activity;

import android.app.Activity;

import com.calrenor.base.utils.SdkUtils;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

/**
 * Vk login success callback
 * 
 *
 */
final class LoginByVKCallback implements VKCallback<VKAccessToken>
{
	/**
	 * Package-visible so LoginByVKRequestListener can set the result on this activity and finish
	 * it.
	 */
	final LoginByVK activity;
	
	LoginByVKCallback(LoginByVK activity){
		this.activity = activity;
	}

	@Override
	public void onResult(VKAccessToken token) {
		SdkUtils.logDebug("LoginByVK", "Email:"+token.email+"; userId:"+token.userId);
		VKRequest request = VKApi.users().get(VKParameters.from("user_ids", token.userId));
	    request.executeWithListener(new LoginByVKRequestListener(this, token));
    }
	
	@Override
    public void onError(VKError error) {
    	SdkUtils.logDebug("LoginByVK", error.errorMessage);
    	activity.setResult(Activity.RESULT_CANCELED);
    	activity.finish();
    }
	
}
