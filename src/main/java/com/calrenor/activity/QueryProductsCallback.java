package com.calrenor.activity;

import com.calrenor.base.utils.SdkUtils;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;

import java.util.List;

/**
 * The store's product details, only logged.
 */
final class QueryProductsCallback implements PurchaseClient.QueryProductsListener {
    private PayOneActivity activity;

    QueryProductsCallback(PayOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<?> productDetails) {
        SdkUtils.logDebug(activity.TAG, "queryProductsAsync onSuccess, " + productDetails);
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
