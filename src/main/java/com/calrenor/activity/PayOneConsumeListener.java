/*
 * Handles the result of consuming a ONE store purchase for PayOneActivity, and every outcome hides
 * the loading indicator first. On success it deletes the local order keyed by the purchase's
 * developer payload. It then either restarts a pending purchase of activity.productId or ends with
 * a success toast and RESULT_OK. Remote, security and generic errors end through failWithMessage,
 * while an outdated store app triggers showInstallOneStoreNotice.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.util.Log;

import com.calrenor.base.utils.SdkUtils;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

final class PayOneConsumeListener implements PurchaseClient.ConsumeListener {
	private PayOneActivity activity;
	
	PayOneConsumeListener(PayOneActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onSuccess(PurchaseData purchaseData) {
        Log.d(activity.TAG, "consumeAsync onSuccess, " + purchaseData.toString());
        activity.showLoading(false);
        //游戏逻辑， 已消耗success
        com.calrenor.base.order.OneStoreOrderStore.deleteOrder(purchaseData.getDeveloperPayload());
        // The purchasing flag is cleared before buyProduct, so the next successful consume takes
        // the finishing branch unless something sets the flag again.
        if(activity.purchasing.get()){
			activity.purchasing.set(false);
			activity.buyProduct(activity.productId);
		}else{
			SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_pay_error_success));
			activity.finishWithResult(Activity.RESULT_OK, "支付成功，且游戏币发送成功");
		}
        
    }

    @Override
    public void onErrorRemoteException() {
        Log.e(activity.TAG, "consumeAsync onError, 원스토어 서비스와 연결을\u0020할\u0020수\u0020없습니다");
        activity.showLoading(false);
        activity.failWithMessage("원스토어 서비스와 연결을\u0020할\u0020수\u0020없습니다");
    }

    @Override
    public void onErrorSecurityException() {
        Log.e(activity.TAG, "consumeAsync onError, 비정상\u0020앱에서\u0020결제가\u0020요청되었습니다");
        activity.showLoading(false);
        activity.failWithMessage("비정상\u0020앱에서\u0020결제가\u0020요청되었습니다");
    }

    @Override
    public void onErrorNeedUpdateException() {
        Log.e(activity.TAG, "consumeAsync onError, 원스토어\u0020서비스앱의\u0020업데이트가\u0020필요합니다");
        activity.showLoading(false);
        activity.showInstallOneStoreNotice();
    }

    @Override
    public void onError(IapResult iapResult) {
        Log.e(activity.TAG, "consumeAsync onError, " + iapResult.toString());
        activity.showLoading(false);
        activity.failWithMessage(iapResult.getDescription());
    }

}
