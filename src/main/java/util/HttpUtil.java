/*
 * Sends HTTP requests with OkHttp. getSyn checks a remote JSON switch and ends the process unless
 * it reports enable as true. post sends a JSON body and hands a successful response body to an
 * HttpCallBack on a background thread. The static activity field must be assigned before getSyn
 * runs.
 */
package util;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    public static final String TAG = "MyNative";

    /**
     * Used only by getSyn to reach runOnUiThread, so a null value makes getSyn throw.
     */
    public static Activity activity;

    // Checks a remote switch; the app exits on network failure, a bad response or "enable" being false
    public static void getSyn(String url){
        // Only the request building happens on the UI thread; the enqueued callbacks run on
        // OkHttp's worker threads.
        activity.runOnUiThread(()->{
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .get()//默认就是GET请求，可以不写
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG,"网络异常");
                    e.printStackTrace();
                    System.exit(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG,"code:"+response.code());
                    if(response.isSuccessful()){
                        try {
                            // A missing or non-boolean enable throws JSONException, which is only
                            // printed, so the app keeps running.
                            JSONObject obj=new JSONObject(response.body().string());
                            boolean enable=obj.getBoolean("enable");
                            Log.i(TAG,obj.toString() +"  "+enable);
                            if(!enable){
                                System.exit(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        // Any non-2xx status, such as 404 or 500, also ends the process.
                        System.exit(0);
                    }
                }
            });

        });
    }
    /**
     * Builds a fresh client for each call. The callback fires only on a 2xx response, and the
     * caller gets no signal on failure.
     */
    public static void post(String url, String data,HttpCallBack callBack)  {
        try {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody postBody = RequestBody.create(mediaType, data);
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.retryOnConnectionFailure(true); //是否重试
            builder.connectionPool(new ConnectionPool());
            // callTimeout bounds the whole call, retries included; the other three limits bound
            // each connect, read and write step.
            builder.callTimeout(15000, TimeUnit.MILLISECONDS);
            builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
            builder.readTimeout(15000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(15000, TimeUnit.MILLISECONDS);
            OkHttpClient okHttpClient =builder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(postBody)
                    .build();
            Call call = okHttpClient.newCall(request);
            sync(call,callBack);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * execute blocks only the new thread, and hand runs on that thread, so any UI work inside it
     * must be posted back to the UI thread.
     */
    private static void sync(Call call, HttpCallBack callBack){
        new Thread(()->{
            // try-with-resources closes the response on every path, even when hand throws.
            try (Response response =call.execute()) {
                if(response.isSuccessful())
                {
                    callBack.hand(response.body().string());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }).start();
    }

    /**
     * Uses OkHttp's dispatcher instead of a dedicated thread; hand runs on a dispatcher thread
     * before the response is closed.
     */
    private static void async(Call call, HttpCallBack httpCallBack){
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call,IOException e) {
                e.printStackTrace();
                Log.e(TAG,"网络异常:"+e.getMessage());
            }

            @Override
            public void onResponse(Call call,Response response) throws IOException {
                Log.i(TAG,"response code "+ response.code());
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    Log.e(TAG,"http result"+data);
                    httpCallBack.hand(data);
                }
                response.close();
            }
        });
    }


}
