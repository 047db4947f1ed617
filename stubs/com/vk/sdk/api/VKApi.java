/*
 * Stand-in for the VK SDK's VKApi: only users().get(...).
 */
package com.vk.sdk.api;

public class VKApi {
    public static VKApi users() {
        return new VKApi();
    }

    public VKRequest get(VKParameters params) {
        return new VKRequest(params);
    }
}
