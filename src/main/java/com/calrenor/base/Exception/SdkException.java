/*
 * A checked exception carrying only a message, for example "Network is error".
 */
package com.calrenor.base.Exception;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
