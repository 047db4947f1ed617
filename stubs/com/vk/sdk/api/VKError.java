/*
 * Stand-in for the VK SDK's VKError.
 */
package com.vk.sdk.api;

public class VKError {
    public String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "VKError: " + errorMessage;
    }
}
