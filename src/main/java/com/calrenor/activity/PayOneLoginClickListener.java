/*
 * Dialog button handler for PayOneActivity that starts the ONE store login flow with request code
 * 1001, reporting the outcome to the activity's loginFlowListener.
 */
package com.calrenor.activity;

import android.content.DialogInterface;

final class PayOneLoginClickListener implements DialogInterface.OnClickListener {
	private PayOneActivity activity;
	
	PayOneLoginClickListener(PayOneActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.purchaseClient.launchLoginFlowAsync(5, activity, 1001, activity.loginFlowListener);
	}
	
}
