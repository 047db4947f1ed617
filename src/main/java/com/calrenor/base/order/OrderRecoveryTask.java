/*
 * Runs a recovery pass over unconfirmed purchases. The store is chosen from AppConfig.payChannel:
 * "onestore" in any case takes the ONE store path, and any other value takes the Google path. Each
 * row with status "0" for that channel is sent to UserApi for confirmation, and each callback is
 * given this task.
 */
package com.calrenor.base.order;

import com.calrenor.base.user.UserApi;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.GooglePurchase;
import com.onestore.iap.api.PurchaseData;

import java.util.List;
import java.util.TimerTask;

public class OrderRecoveryTask extends TimerTask {
    private static final String TAG = OrderRecoveryTask.class.getName();

    @Override
    public void run() {
        // The channel test ignores case, but the queries below pass the literal strings "onestore"
        // and "google", so rows must be stored with exactly those channel values.
        final boolean isOnestore = ("onestore".equalsIgnoreCase(AppConfig.getInstance().payChannel));
        if (isOnestore) {
            List<PurchaseData> purchaseDatas = OneStoreOrderStore.queryPendingPurchases("onestore", "0");
            if (purchaseDatas.size() <= 0) {
                SdkUtils.log(TAG, "There are currently no outstanding orders. - onestore");
                return;
            }
            int count = purchaseDatas.size();
            for (int i = 0; i < count; i++) {
                PurchaseData pd = purchaseDatas.get(i);
                // The confirm calls are made one after another without waiting for their
                // callbacks, so several confirmations can be in flight at once.
                UserApi.getInstance().confirmOnestorePay(pd, 1, new OneStoreConfirmCallback(this));
            }
        } else {
            List<GooglePurchase> purchases = GoogleOrderStore.queryPendingOrders("google", "0");
            if (purchases.size() <= 0) {
                SdkUtils.log(TAG, "There are currently no outstanding orders. - google");
                return;
            }
            int count = purchases.size();
            for (int j = 0; j < count; j++) {
                GooglePurchase purchase = purchases.get(j);
                UserApi.getInstance().confirmGooglePay(purchase, 1, new GoogleConfirmCallback(this, purchase));
            }
        }
    }
}
