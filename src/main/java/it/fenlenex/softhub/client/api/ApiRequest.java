package it.fenlenex.softhub.client.api;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import it.fenlenex.softhub.BuildConfig;
import it.fenlenex.softhub.client.JsonUtil;

/**
 * One call to the backend: the body is written and the reply read through JsonUtil, the token goes
 * as the Authorization header. The base URL is BuildConfig.BASE_URL unless the system property
 * softhub.baseUrl names another.
 */
class ApiRequest<T> extends Request<T> {

    private static RequestQueue queue;

    private final String body;
    private final String authorization;
    private final Class<T> type;
    private final Response.Listener<T> listener;

    private ApiRequest(int method, String url, String body, String authorization, Class<T> type,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.authorization = authorization;
        this.type = type;
        this.listener = listener;
    }

    /** Queues the call; the listeners are called on the main thread. */
    static <T> void send(int method, String path, Object body, String authorization, Class<T> type,
                         Response.Listener<T> listener, Response.ErrorListener errorListener) {
        String url = System.getProperty("softhub.baseUrl", BuildConfig.BASE_URL) + path;
        getQueue().add(new ApiRequest<>(method, url, body == null ? null : JsonUtil.serialize(body),
                authorization, type, listener, errorListener));
    }

    /** Encodes a value as one path segment or query value. */
    static String encode(Object value) {
        return Uri.encode(String.valueOf(value));
    }

    /** One queue for the process; replies are not cached. */
    private static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(authorization)) {
            headers.put("Authorization", authorization);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        T result = JsonUtil.deserializeToObject(new String(response.data, StandardCharsets.UTF_8), type);
        return Response.success(result, null);
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
