/*
 * A lazily created singleton. It turns a Request into an uncached Volley string GET on the
 * application's queue, and routes both the body and any error into the listener's deliver, which
 * parses the body and then calls back.
 */
package com.dallavik.ebus.apax.api.volley;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dallavik.ebus.apax.PaishengApplication;

/**
 * 网络请求入口，请求放入应用的 Volley 队列。
 */
public class VolleyCenter {

    private static VolleyCenter volley;

    private VolleyCenter() {
    }

    public static VolleyCenter getVolley() {
        if (volley == null) {
            // Created on the first call and reused afterwards; it holds no state of its own.
            volley = new VolleyCenter();
        }
        return volley;
    }

    public <T extends Response> void addGetRequest(Request request, final VolleyListenerImpl<T> listener) {
        // getUrl runs here, when the request is queued, so the request's fields must already be
        // set.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, request.getUrl(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        // Volley's default delivery runs these listeners on the main thread, so
                        // parsing and the callback happen there.
                        listener.deliver(body);
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error becomes a null body, which Response.parse treats as
                        // failure.
                        listener.deliver(null);
                    }
                });
        // Responses are never served from Volley's cache; each call reaches the server.
        stringRequest.setShouldCache(false);
        // Depends on the application's onCreate having created the queue.
        PaishengApplication.appInstance().requestQueue.add(stringRequest);
    }
}
