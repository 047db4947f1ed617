package com.calrenor.activity;

import com.calrenor.base.utils.SdkUtils;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

/**
 * The purchase made in the store is verified with the server (request from the pay screen: 0).
 */
final class PurchaseFlowCallback implements PurchaseClient.PurchaseFlowListener {
    private PayOneActivity activity;

    PurchaseFlowCallback(PayOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PurchaseData purchaseData) {
        SdkUtils.logDebug(activity.TAG, "launchPurchaseFlowAsync onSuccess, " + purchaseData.toString());
        PayOneActivity.requestVerify(activity, purchaseData, 0);
    }

    @Override
    public void onError(IapResult result) {
        if (result == IapResult.RESULT_NEED_LOGIN) {
            PayOneActivity.loadLoginFlow(activity);
        } else {
            activity.failWithMessage(result.getDescription());
        }
    }

    @Override
    public void onErrorRemoteException() {
        activity.failWithMessage("원스토어 서비스와 연결을 할 수 없습니다");
    }

    @Override
    public void onErrorSecurityException() {
        activity.failWithMessage("비정상 앱에서 결제가 요청되었습니다");
    }

    @Override
    public void onErrorNeedUpdateException() {
        activity.showInstallOneStoreNotice();
    }
}
