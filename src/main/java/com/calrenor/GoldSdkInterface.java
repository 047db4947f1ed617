/*
 * Callback contract through which the SDK reports sign-ins, payment outcomes, account reloads and
 * quit requests back to the game's own code.
 */
package com.calrenor;

import com.calrenor.base.entity.LoginInfo;

/**
 * What the game hands the SDK (SdkUtils.init) to receive its results.
 */
public interface GoldSdkInterface {
    void loginCallback(LoginInfo userInfo);

    /**
     * code -1 is success, 0 failure, 4 cancel.
     */
    void payCallback(int code, String message);

    void reloadGame(LoginInfo userInfo);

    void quitApplication(int state, String text);
}
