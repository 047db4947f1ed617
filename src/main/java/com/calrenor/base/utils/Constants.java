/*
 * Holds string constants shared across the SDK, read as static fields without creating any
 * instance.
 */
package com.calrenor.base.utils;

public final class Constants {
    public static final String SDK_LOGIN_SUCCESS_PASSPORT = "sdk_login_success_passport";
    /**
     * Used with String.split, so it holds no regex metacharacter.
     */
    public static final String USER_INFO_SEPARATOR = "@#@";
}
