package com.calrenor.activity;

import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;

/**
 * Signed in to the store: billing is checked again.
 */
final class LoginFlowCallback implements PurchaseClient.LoginFlowListener {
    private PayOneActivity activity;

    LoginFlowCallback(PayOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        PayOneActivity.checkBillingSupportedAndLoadPurchases(activity);
    }

    @Override
    public void onError(IapResult result) {
        activity.failWithMessage(result.getDescription());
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
