/*
 * Completes an email and password login started by LoginByMember. onResult reads the outcome from
 * the shared SdkSession.userInfo rather than from its arguments. With no error it stores the cache
 * choice, email and password as a JSON passport preference, then finishes with RESULT_OK.
 * Exceptions and failures show a toast and hide the loader.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.utils.Constants;
import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkUtils;

import org.json.JSONObject;

final class LoginByMemberCallback implements SdkCallback{
	private LoginByMember member;
	private String email;
	private String password;
	
	LoginByMemberCallback(LoginByMember member, String email, String password){
		this.member = member;
		this.email = email;
		this.password = password;
	}
	
	@Override
	public void onResult(Object obj, String type) {
		// A non-empty errorCode means the login was rejected even though onResult ran; code 100019
		// gets its own message, every other code the generic one.
		if(SdkSession.userInfo != null && !TextUtils.isEmpty(SdkSession.userInfo.errorCode)){
			member.showLoading(false);
			if("100019".equals(SdkSession.userInfo.errorCode)){
				SdkUtils.showToast(member.activity, R.string.sdk_login_notice_28);
				return;
			}
			SdkUtils.showToast(member.activity, R.string.sdk_error_exception);
			return;
		}
		
		JSONObject passport = new JSONObject();
		String jsonStr = "";
		try {
			passport.put("is_cache",member.cacheCheckBox.isChecked());
			passport.put("email",email);
			passport.put("pws",password);
			jsonStr = passport.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If building the JSON threw, jsonStr is still the empty string, and that is what gets
		// stored.
		SdkUtils.putPreference(Constants.SDK_LOGIN_SUCCESS_PASSPORT, jsonStr);
		member.finishWithResult(Activity.RESULT_OK, "");
		member.finish();
	}

	@Override
	public void onException(Exception e) {
		SdkUtils.showToast(member.activity, R.string.sdk_login_notice_autologin_exception);
		e.printStackTrace();
		member.showLoading(false);
	}

	@Override
	public void onFailure(String code, String message) {
		SdkUtils.showToast(member.activity, R.string.sdk_error_exception);
		member.showLoading(false);
	}
	
}
