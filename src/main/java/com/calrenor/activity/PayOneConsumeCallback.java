/*
 * Acts on the server's verification answer for a ONE store purchase in PayOneActivity, where the
 * result is a numeric code string. Codes 1000000, 1000001, 1000002 and 1000006 consume the
 * purchase at once through consumeItem, and 1000004 and 1000100 send empty message 2. Any other
 * code, a failure or an exception sends message 3 with the purchase and request code.
 */
package com.calrenor.activity;

import android.os.Message;

import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.utils.SdkUtils;
import com.onestore.iap.api.PurchaseData;

/**
 * <p>Verify the purchase.</p>
 * 
 */
final class PayOneConsumeCallback implements SdkCallback{
	private PayOneActivity activity;
	private PurchaseData purchaseData;
	private int requestCode;
	
	PayOneConsumeCallback(PayOneActivity activity, PurchaseData purchaseData, int requestCode) {
		this.activity = activity;
		this.purchaseData = purchaseData;
		this.requestCode = requestCode;
	}

	@Override
	public void onResult(Object obj, String extend) {
		Message msg =new Message();
		int code = Integer.valueOf((String)obj);
		switch (code) {
		case 1000000:
		case 1000001:
		case 1000002:
		case 1000006:
			SdkUtils.logDebug(activity.TAG, "Code=" + code + "; Start consume." + purchaseData.toString());
			// Consumption starts here directly, not through a handler message as in the Google
			// Play callback.
			PayOneActivity.consumeItem(activity, purchaseData);
			break;
		case 1000004:
		case 1000100:
			activity.handler.sendEmptyMessage(2);
			break;
		default:
			msg.what = 3;//发货异常
			msg.obj = purchaseData;
			// arg1 carries the requestCode given to the constructor.
			msg.arg1 = requestCode;
			activity.handler.sendMessage(msg);
			break;
		}
	}

	@Override
	public void onFailure(String code, String message) {
		Message msg = new Message();
		msg.what = 3;//发货异常
		msg.obj = purchaseData;
		msg.arg1 = requestCode;
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onException(Exception e) {
		Message msg =new Message();
		msg.what = 3;//发货异常
		msg.obj = purchaseData;
		msg.arg1 = requestCode;
		activity.handler.sendMessage(msg);
	}
	
}
