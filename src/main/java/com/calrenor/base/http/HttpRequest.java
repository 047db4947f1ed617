/*
 * Each instance pairs a URL, extra headers and a Listener. post sends the body as UTF-8 bytes
 * through one Volley queue that all instances share, started on first use and keeping no cache.
 * The URL first passes through AppConfig.serverUrl, so a configured server address replaces its
 * scheme and host. Headers are built when Volley asks for them, not when post is called.
 */
package com.calrenor.base.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * POSTs a JSON body to an SDK URL through Volley; the reply text reaches the listener on the main
 * thread. The signed-in user travels in the "uid" and "token" headers.
 */
public final class HttpRequest {
    /**
     * One queue for all instances, created once under the class lock in queue().
     */
    private static RequestQueue queue;
    private final String url;
    private final Map<String, String> headers;
    private final Listener listener;

    public HttpRequest(String url, Map<String, String> headers, Listener listener) {
        this.url = url;
        this.headers = headers;
        this.listener = listener;
    }

    /**
     * synchronized so that two first posts from different threads cannot each create and start a
     * queue.
     */
    private static synchronized RequestQueue queue() {
        if (queue == null) {
            // NoCache sends every POST to the network, and BasicNetwork over HurlStack uses
            // HttpURLConnection.
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    public final void post(JSONObject body) {
        // A null body is sent as {}; the bytes are made when post is called, so later changes to
        // body are not sent.
        final byte[] content = (body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        queue().add(new StringRequest(Request.Method.POST, AppConfig.getInstance().serverUrl(url), listener::onResponse, listener::onErrorResponse) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return content;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Read at send time, so a sign-in between post and sending is picked up; without
                // user info neither header is sent.
                if (SdkUtils.hasUserInfo()) {
                    map.put("uid", SdkSession.userInfo.uid);
                    map.put("token", SdkSession.userInfo.token);
                }
                if (headers != null) {
                    // Added after uid and token, so a caller header with the same name overrides
                    // them.
                    map.putAll(headers);
                }
                return map;
            }
        });
    }

    public interface Listener {
        void onResponse(String reply);

        void onErrorResponse(VolleyError error);
    }
}
