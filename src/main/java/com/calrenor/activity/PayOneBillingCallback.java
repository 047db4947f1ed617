package com.calrenor.activity;

import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;

/**
 * The ONE store errors every billing call answers alike: not signed in to the store opens the
 * login flow, the rest end the payment.
 */
abstract class PayOneBillingCallback implements PurchaseClient.BillingListener {
    final PayOneActivity activity;

    PayOneBillingCallback(PayOneActivity activity) {
        this.activity = activity;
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
