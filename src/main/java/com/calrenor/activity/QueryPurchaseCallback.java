package com.calrenor.activity;

import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.List;

/**
 * The owned purchases: an unconsumed one of the same product is handled before buying.
 */
final class QueryPurchaseCallback implements PurchaseClient.QueryPurchaseListener {
    private PayOneActivity activity;

    QueryPurchaseCallback(PayOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {
        PayOneActivity.onLoadPurchaseInApp(activity, purchaseDataList);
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
