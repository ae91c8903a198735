/*
 * Sends the SDK's HTTP requests through OkHttp. doPost builds a form POST and execute enqueues it,
 * re-sending after I/O failures. The reply is parsed as a JSON object into code, msg and typed
 * data, and deliver posts one onSuccess or onError to the main looper. Each instance gets a client
 * derived from SHARED with the Builder's timeouts and attempt count. Relative urls are prefixed
 * with the static baseUrl. download and httpget use the same client; download wraps each response
 * body so it reports percent progress.
 */
package com.jaltano.basecompose.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Posts forms to the SDK's server and hands the {"code","msg","data"} answer to a BnHttpCallBack,
 * once, on the main looper.
 */
public class BnHttpHelper {
    /** Every request's client derives from this one, so they share its connections and threads. */
    private static final OkHttpClient SHARED = new OkHttpClient();
    /**
     * Static and read on every request, so setBaseUrl also changes helpers that were built
     * earlier.
     */
    private static String baseUrl = "";
    private final OkHttpClient client;
    /**
     * Total attempts, forced to at least 1. A builder value of 0 or a negative number still allows
     * one try.
     */
    private final int requestTimes;
    private final boolean retry;

    private BnHttpHelper(Builder builder) {
        // One value in seconds, 15 unless setTime changed it, sets the connect, read and write
        // timeouts.
        client = SHARED.newBuilder()
                .connectTimeout(builder.time, TimeUnit.SECONDS)
                .readTimeout(builder.time, TimeUnit.SECONDS)
                .writeTimeout(builder.time, TimeUnit.SECONDS)
                .build();
        requestTimes = Math.max(1, builder.requestTimes);
        retry = builder.retry;
    }

    public static void setBaseUrl(String url) {
        // Null becomes an empty string, so a relative url is never prefixed with the text "null".
        baseUrl = url == null ? "" : url;
    }

    public static class Builder {
        private int sdkType;
        private int requestTimes = 1;
        private boolean retry;
        private long time = 15L;

        public Builder() {
        }

        public Builder setSdkType(int sdkType) {
            this.sdkType = sdkType;
            return this;
        }

        /**
         * times counts all attempts, not extra ones: setRequestTime(3, true) allows the first try
         * plus two re-sends, and with retry false the count is ignored.
         */
        public Builder setRequestTime(int times, boolean retry) {
            this.requestTimes = times;
            this.retry = retry;
            return this;
        }

        public Builder setTime(long seconds) {
            this.time = seconds;
            return this;
        }

        public BnHttpHelper build() {
            return new BnHttpHelper(this);
        }
    }

    public <T> void doPost(String url, Map<String, Object> params, final BnHttpCallBack<T> cb) {
        Request request;
        try {
            // Any url starting with http, https included, is used as it is. Any other url is
            // appended straight to baseUrl with no separator added, so one of the two must carry
            // the slash.
            String fullUrl = url.startsWith("http") ? url : baseUrl + url;
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // String.valueOf turns a null value into the text "null" and a number into its
                    // decimal text.
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            request = new Request.Builder().url(fullUrl).post(form.build()).build();
        } catch (Exception e) {
            // A url OkHttp cannot parse ends up here and is delivered as onError with code -1.
            // String.valueOf keeps a null exception message from crashing the call.
            deliver(cb, false, null, -1, String.valueOf(e.getMessage()));
            return;
        }
        execute(request, cb, 1);
    }

    /**
     * attempt starts at 1 and is compared with requestTimes to decide whether another try is
     * allowed.
     */
    private <T> void execute(final Request request, final BnHttpCallBack<T> cb, final int attempt) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport failures are retried; an HTTP error status or a server code other
                // than 1 is delivered at once. With requestTimes 3, failures on attempts 1 and 2
                // re-enqueue, and the third is delivered with code -1.
                if (retry && attempt < requestTimes) {
                    execute(request, cb, attempt + 1);
                    return;
                }
                deliver(cb, false, null, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early returns.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // For a non-2xx status, the HTTP status and its reason phrase are
                        // delivered as code and message, with null data.
                        deliver(cb, false, null, response.code(), response.message());
                        return;
                    }
                    // The body must be a JSON object and must contain a numeric code. Anything
                    // else throws, and the outer catch delivers it as -2.
                    JsonObject answer = JsonParser.parseString(body.string()).getAsJsonObject();
                    int code = answer.get("code").getAsInt();
                    JsonElement msgElement = answer.get("msg");
                    // A missing or JSON-null msg becomes an empty string.
                    String msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
                    T data = null;
                    JsonElement dataElement = answer.get("data");
                    if (dataElement != null && !dataElement.isJsonNull()) {
                        try {
                            // The target type comes from cb's class declaration, for example
                            // UserInfo for an anonymous BnHttpCallBack<UserInfo>.
                            data = new Gson().fromJson(dataElement, dataType(cb));
                        } catch (Exception e) {
                            // A data parse error fails the call only when the server reported
                            // success. For any other code, data stays null and the server's own
                            // code and msg are delivered.
                            if (code == 1) {
                                deliver(cb, false, null, -2, "数据解析错误 " + e.getMessage());
                                return;
                            }
                        }
                    }
                    // Only code 1 counts as success. A reply with code 0 and msg "x" becomes
                    // onError(data, 0, "x"), with data parsed if it could be.
                    deliver(cb, code == 1, data, code, msg);
                } catch (Exception e) {
                    deliver(cb, false, null, -2, "数据解析错误 " + e.getMessage());
                }
            }
        });
    }

    /**
     * GETs url from startPoint on; reading the body reports the percent done to the listener.
     */
    public Call download(String url, final DownloadListener listener, final long startPoint, Callback cb) {
        // A startPoint above 0 asks the server for the bytes from that offset onward, so an
        // earlier partial file can be continued.
        Request.Builder request = new Request.Builder().url(url).get();
        if (startPoint > 0) {
            request.header("Range", "bytes=" + startPoint + "-");
        }
        // The client is derived from client, so it keeps the same timeouts. The network
        // interceptor swaps in a ProgressBody so that reading the body reports progress.
        OkHttpClient progressClient = client.newBuilder().addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            return response.newBuilder().body(new ProgressBody(response.body(), startPoint, listener)).build();
        }).build();
        Call call = progressClient.newCall(request.build());
        // The callback gets the raw response on OkHttp's thread, not through deliver, so it must
        // read the body and switch threads itself.
        call.enqueue(cb);
        // The Call is returned so the caller can cancel the download.
        return call;
    }

    /**
     * A GET of url with params in the query, not enqueued.
     */
    public Call httpget(String url, Map<String, Object> params) {
        // An invalid url makes HttpUrl.get throw straight to the caller, unlike doPost, which
        // reports build errors through the callback.
        HttpUrl.Builder httpUrl = HttpUrl.get(url.startsWith("http") ? url : baseUrl + url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                httpUrl.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Returned without being run; the caller executes or enqueues it and reads the raw
        // response.
        return client.newCall(new Request.Builder().url(httpUrl.build()).get().build());
    }

    /**
     * Passes content type and length through from the wrapped body, and counts bytes as they are
     * read through its source.
     */
    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final long startPoint;
        private final DownloadListener listener;
        private BufferedSource source;

        ProgressBody(ResponseBody body, long startPoint, DownloadListener listener) {
            this.body = body;
            this.startPoint = startPoint;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so repeated source() calls share one byte count and one last
            // percent.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read;
                    private int percent = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        // For a ranged request, contentLength is the remaining bytes, so
                        // startPoint is added to both sides. With startPoint 400 and length 600,
                        // reading 200 gives (400+200)*100/1000 = 60.
                        long length = body.contentLength();
                        // An unknown length (-1), the end of the stream (-1) or a missing listener
                        // skips the report.
                        if (n > 0 && length > 0 && listener != null) {
                            read += n;
                            int now = (int) ((startPoint + read) * 100 / (startPoint + length));
                            // The listener is called only when the whole percent changes, not on
                            // every read.
                            if (now != percent) {
                                percent = now;
                                listener.loading(now);
                            }
                        }
                        return n;
                    }
                });
            }
            return source;
        }
    }

    private static Type dataType(Object cb) {
        // A class that extends BnHttpCallBack<X> directly gives X. A subclass without its own type
        // argument falls back to Object, which Gson fills with its generic maps, lists and
        // numbers.
        Type type = cb.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    private static <T> void deliver(final BnHttpCallBack<T> cb, final boolean success, final T data, final int code, final String msg) {
        // With no callback, the result is dropped and nothing is posted.
        if (cb == null) {
            return;
        }
        // Even an immediate error is posted, so the callback always runs later on the main thread,
        // after doPost has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    cb.onSuccess(data, code, msg);
                } else {
                    cb.onError(data, code, msg);
                }
            }
        });
    }
}
