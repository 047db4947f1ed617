/*
 * Loads the login history for LoginHistoryActivity. A non-empty list is stored in historyList and
 * shown through refreshHistoryList. A null or empty result, an exception or a failure all fall
 * back to startLoginWithType with type "4".
 */
package com.calrenor.activity;

import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.utils.SdkUtils;

import java.util.List;

final class LoginHistoryCallback implements SdkCallback {
	private LoginHistoryActivity activity;
	
	LoginHistoryCallback(LoginHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj, String type) {
		SdkUtils.logInfo(LoginHistoryActivity.TAG, "success -- ");
		activity.showLoading(false);
		if(obj==null){
			activity.startLoginWithType("4", "");
			return;
		}
		// The list is stored before the empty check, so an empty result still replaces any earlier
		// history.
		activity.historyList=(List) obj;
		if(activity.historyList.isEmpty()){
			activity.startLoginWithType("4", "");
			return;
		}
		SdkUtils.logInfo(LoginHistoryActivity.TAG, "success -- "+activity.historyList.size());
		activity.refreshHistoryList();
	}

	@Override
	public void onException(Exception e) {
		activity.showLoading(false);
		activity.startLoginWithType("4", "");
	}

	@Override
	public void onFailure(String code, String message) {
		activity.showLoading(false);
		activity.startLoginWithType("4", "");
	}

}
