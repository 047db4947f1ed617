package com.calrenor.base.core.callback;

import com.calrenor.base.Exception.SdkException;

/**
 * The one callback of the SDK: UserApi and its reply callbacks report through onResult and
 * onError, the screens' callbacks take onFailure and onException.
 */
public interface SdkCallback {
    void onResult(Object obj, String extend);

    void onFailure(String code, String message);

    void onException(Exception e);

    default void onError(SdkException e) {
        onException(e);
    }
}
