/*
 * Decides what happens after UserAutoLogin's dialog is dismissed. A recorded login failure wins:
 * the flag is reset, dataReady is set and the game quits with code 1. Otherwise resultType 1 quits
 * with code 2, resultType -1 or flag 1 retries the login, and any other case opens LoginActivity
 * with uitype "0".
 */
package com.calrenor.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkUtils;

final class UserAutoLoginDismissListener implements DialogInterface.OnDismissListener {
	private UserAutoLogin login;
	private int resultType;
	private int flag;
	
	UserAutoLoginDismissListener(UserAutoLogin login, int resultType, int flag){
		this.login = login;
		this.resultType = resultType;
		this.flag = flag;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(login.loginFailed){
			login.loginFailed = false;
			login.showLoading(false);
			SdkSession.dataReady = true;
			SdkUtils.quitGame(1, "\u81ea\u52a8\u767b\u5f55\u5931\u8d25");
			login.finish();
		}else{
			if(resultType == 1){
				SdkSession.dataReady = true;
				SdkUtils.quitGame(2, "\u8d26\u53f7\u6216\u8bbe\u5907\u88ab\u5c01\u7981");
				// This branch finishes login.activity, while the other branches finish login
				// itself or retry.
				login.activity.finish();
			}else if(resultType == -1 || flag == 1){
				login.retryLogin();
			}else{
				Intent intent = new Intent();
				intent.setClass(login.activity, LoginActivity.class);
				intent.putExtra("uitype", "0");
				login.activity.startActivity(intent);
				login.finish();
			}
		}
	}
	
}
