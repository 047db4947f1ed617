/*
 * Stand-in for the VK SDK's VKAccessToken: the fields of a sign-in.
 */
package com.vk.sdk;

public class VKAccessToken {
    public String accessToken;
    public String userId;
    public String email;
    public String secret;
}
