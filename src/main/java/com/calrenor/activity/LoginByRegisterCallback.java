/*
 * Completes a registration started by LoginByRegister in the same way as the member login. The
 * outcome is read from SdkSession.userInfo's error code. On success the email and password held by
 * the register screen are stored as the passport preference, with is_cache always true, before
 * saveLoginInfo and finish.
 */
package com.calrenor.activity;

import android.text.TextUtils;

import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.utils.Constants;
import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkUtils;

import org.json.JSONObject;

final class LoginByRegisterCallback implements SdkCallback {
	private LoginByRegister register;
	
	LoginByRegisterCallback(LoginByRegister register) {
		this.register = register;
	}

	@Override
	public void onResult(Object obj, String type) {
		if(SdkSession.userInfo != null && !TextUtils.isEmpty(SdkSession.userInfo.errorCode)){
			register.showLoading(false);
			
			// Code 100022 is matched case-insensitively and gets sdk_login_safe_notice2; any other
			// non-empty code gets the generic toast, and in both cases the screen stays open.
			if("100022".equalsIgnoreCase(SdkSession.userInfo.errorCode)){
				SdkUtils.showToast(register.activity, R.string.sdk_login_safe_notice2);
				return;
			}
			SdkUtils.showToast(register.activity, R.string.sdk_error_exception);
			return;
		}
		
		JSONObject passport = new JSONObject();
		String jsonStr = "";
		try {
			passport.put("is_cache",true);
			passport.put("email",register.email);
			passport.put("pws",register.password);
			jsonStr = passport.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SdkUtils.putPreference(Constants.SDK_LOGIN_SUCCESS_PASSPORT, jsonStr);
		register.saveLoginInfo("");
		register.finish();
	}

	@Override
	public void onException(Exception e) {
		SdkUtils.showToast(register.activity, R.string.sdk_login_notice_autologin_exception);
		e.printStackTrace();
		register.showLoading(false);
	}

	@Override
	public void onFailure(String code, String message) {
		register.showLoading(false);
		SdkUtils.showToast(register.activity, R.string.sdk_error_exception);
	}
	
}
