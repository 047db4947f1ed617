/*
 * Maps the server's answer to a Google Play purchase check into messages for PayBillingActivity's
 * handler, attaching the GooglePurchase where the handler needs it. The result object is a numeric
 * code string. Failures and exceptions send the same message as an unknown code.
 */
package com.calrenor.activity;

import android.os.Message;

import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.GooglePurchase;

final class PayBillingConsumeCallback implements SdkCallback{
	private PayBillingActivity activity;
	private GooglePurchase purchaseItem;

	PayBillingConsumeCallback(PayBillingActivity activity, GooglePurchase purchaseitem) {
		this.activity = activity;
		this.purchaseItem = purchaseitem;
	}

	@Override
	public void onResult(Object obj, String extend) {
		Message msg =new Message();
		// obj must be a String holding an integer, such as "1000004"; a non-numeric value makes
		// Integer.valueOf throw.
		int code = Integer.valueOf((String)obj);
		switch (code) {
		case 1000000:
		case 1000001:
		case 1000002:
		case 1000006:
			SdkUtils.logDebug("PayBillingActivity", "Code=" + code + "; Start consume." + purchaseItem.toString());
			// what=100 hands the purchase to the handler for consumption, and arg1 keeps the
			// server code.
			msg.what = 100;
			msg.arg1 = code;
			msg.obj = purchaseItem;
			activity.handler.sendMessage(msg);
			break;
		case 1000004:
		case 1000100:
			// The purchase is saved through savePurchaseOrder before the empty what=2 message is
			// sent.
			PayBillingActivity.savePurchaseOrder(purchaseItem);
			activity.handler.sendEmptyMessage(2);
			break;
		default://发货异常
			// Any other code, such as 1000003, ends in what=3 with the purchase attached.
			msg.what = 3;
			msg.obj = purchaseItem;
			activity.handler.sendMessage(msg);
			break;
		}
	}

	@Override
	public void onFailure(String code, String message) {
		Message msg =new Message();
		msg.what = 3;//发货异常
		msg.obj = purchaseItem;
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onException(Exception e) {
		Message msg =new Message();
		msg.what = 3;//发货异常
		msg.obj = purchaseItem;
		activity.handler.sendMessage(msg);
	}

}
