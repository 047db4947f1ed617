/*
 * Stand-in for the VK SDK's VKRequest (users.get only): no network, the id in "user_ids" is
 * answered with a local user named "VK User<id>".
 */
package com.vk.sdk.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKRequest {
    private final VKParameters params;

    VKRequest(VKParameters params) {
        this.params = params;
    }

    /**
     * Answers synchronously on the calling thread with a made-up user, and nothing is sent to VK.
     */
    public void executeWithListener(VKRequestListener listener) {
        try {
            Object id = params.get("user_ids");
            JSONObject user = new JSONObject().put("id", id).put("first_name", "VK").put("last_name", "User" + id);
            VKResponse response = new VKResponse();
            response.json = new JSONObject().put("response", new JSONArray().put(user));
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new VKError(e.getMessage()));
        }
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }

        public void onError(VKError error) {
        }

        public void onProgress(VKProgressType progressType, long bytesLoaded, long bytesTotal) {
        }
    }

    public enum VKProgressType {
        Download,
        Upload
    }
}
