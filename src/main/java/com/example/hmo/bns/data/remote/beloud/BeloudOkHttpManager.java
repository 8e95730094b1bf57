/*
 * Sends the app's HTTP requests through one shared OkHttp client, okClient, whose interceptor can
 * send every request to a server named by the bns.server system property. Each fetch method builds
 * a per-call client from okClient that applies the caller's timeout, in seconds, to connect, write
 * and read, and the loadUrl and loadUrlWithPost methods also add basic authentication. The
 * loadServerData methods put a JSON object into one multipart form field named data and hand it to
 * loadUrlWithPost, which falls back to loadUrl when the body is null. Optional string tags on
 * requests let cancel stop running calls, and the loaders return response bodies as strings.
 */
package com.example.hmo.bns.data.remote.beloud;

import android.content.Context;

import com.example.hmo.bns.data.remote.BasicAuthInterceptor;
import com.example.hmo.bns.models.BeLoudResponse;
import com.example.hmo.bns.models.BeLoudStatus;
import com.example.hmo.bns.models.User;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BeloudOkHttpManager {
    /**
     * These two values are handed to BasicAuthInterceptor by every loadUrl and loadUrlWithPost
     * client; get() does not use them.
     */
    private static final String username = "USERNAME_PLACEHOLDER";
    private static final String password = "PASSWORD_PLACEHOLDER";

    public final static String SCHEME_HTTPS = "https";
    public final static String HOST = "api.newsfeed.example";

    public final static String serverKey = "1";

    /**
     * When the JVM system property "bns.server" holds a base URL (such as http://127.0.0.1:8080),
     * every request of this client and of the clients derived from it goes to that server, with
     * its path and query kept. Unset, requests go to the hosts the callers name.
     */
    public static final OkHttpClient okClient = new OkHttpClient.Builder().addInterceptor(chain -> {
        // The property is read on each request, so setting or clearing it takes effect on the next
        // call without rebuilding any client.
        String server = System.getProperty("bns.server");
        if (server == null || server.isEmpty()) {
            return chain.proceed(chain.request());
        }
        HttpUrl base = HttpUrl.get(server);
        HttpUrl url = chain.request().url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }).build();


    /**
     * Clients made with okClient.newBuilder() share its dispatcher, so this also reaches the
     * tagged calls made by the loaders. Only calls in the running list are matched, and tag must
     * be non-null because equals is called on it.
     */
    public static void cancel(String tag) {
        for (Call call : okClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Returns the Response without reading or closing it, so the caller owns the body and must
     * close it. FirebasePerfOkHttpClient.execute runs the call synchronously while recording it
     * for Firebase Performance Monitoring.
     */
    public static Response get(String url, int timeout) throws IOException {
        OkHttpClient client = okClient.newBuilder().connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS).readTimeout(timeout, TimeUnit.SECONDS).build();

        Request request = new Request.Builder().url(url).build();
        return FirebasePerfOkHttpClient.execute(client.newCall(request));
    }

    /**
     * Writes the signed-in user's private key into postParams under "me", so the caller's
     * JSONObject is changed in place. The response is then parsed as a status envelope, but any
     * exception from that is swallowed and the raw string is returned in every case.
     */
    public static String loadServerData(Context context, String url,JSONObject postParams, boolean checkStatus, int timeout) throws IOException, JSONException {
        User user = User.getUser(context);
        if (user != null) {
            postParams.put("me", user.getPrivatekey());
        }
        String response = BeloudOkHttpManager.loadServerData(url, postParams, checkStatus, timeout);
        // Check status
        try {
            BeLoudResponse<Void> beLoudResponse = BeloudParser.parseBeLoudResponse(new JSONObject(response));
            if (beLoudResponse.getStatus() != null && beLoudResponse.getStatus() == BeLoudStatus.ERROR) {
                beLoudResponse.getError();
            }
        } catch (Exception e) {
        }
        return response;
    }

    public static String loadServerData(String url, JSONObject postParams,boolean checkStatus,int timeout) throws IOException {

        // The whole JSON payload is sent as the string value of one form field named data, not as
        // a JSON request body.
        RequestBody reqbody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data",postParams.toString())
                .build();
        String response = loadUrlWithPost(url,reqbody,timeout);
        return response;
    }

    /**
     * Same as the overload above, but the request carries tag so that cancel(tag) can stop it.
     */
    public static String loadServerData(String url, JSONObject postParams,boolean checkStatus,int timeout,String tag) throws IOException {

        RequestBody reqbody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data",postParams.toString())
                .build();
        String response = loadUrlWithPost(url,reqbody,timeout,tag);
        return response;
    }

    public static String loadUrl(String url, int timeout) throws IOException{
        // permitAll removes the calling thread's StrictMode checks, including the
        // network-on-main-thread check, and the thread keeps this policy after the method returns.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            android.os.StrictMode.setThreadPolicy(policy);
        }

        // Built from okClient so that it keeps the bns.server interceptor. The basic-auth
        // interceptor is added after it, so it runs on the request after the rewrite.
        OkHttpClient client = okClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(new BasicAuthInterceptor(username, password)).build();

        Request request = new Request.Builder().url(url).build();
        Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));

        // The status code is not checked, so an error response body is returned as text. string()
        // reads the whole body into memory and closes it, and an IOException from execute reaches
        // the caller.
        return response.body().string();
    }

    public static String loadUrl(String url, int timeout,String tag) throws IOException{
        if (android.os.Build.VERSION.SDK_INT > 9) {
            android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            android.os.StrictMode.setThreadPolicy(policy);
        }

        OkHttpClient client = okClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(new BasicAuthInterceptor(username, password)).build();

        Request request = new Request.Builder().url(url).tag(tag).build();
        Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));

        return response.body().string();
    }

    /**
     * Unlike loadUrl, any exception from sending or reading is caught and printed, and the method
     * then returns the empty string; a missing body gives the same result. Only the GET fallback
     * can throw to the caller.
     */
    public static String loadUrlWithPost(String url, RequestBody reqbody,int timeout) throws IOException{
        if (reqbody == null) {
            return loadUrl(url, timeout);
        }

        if (android.os.Build.VERSION.SDK_INT > 9) {
            android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            android.os.StrictMode.setThreadPolicy(policy);
        }

        OkHttpClient client = okClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(new BasicAuthInterceptor(username, password)).build();

        Request request = new Request.Builder().url(url).post(reqbody).build();

        try {
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            ResponseBody body = response.body();
            if (body != null) {
                return body.string();
            }
        } catch (Exception ignored){
            ignored.printStackTrace();
        }
        return "";
    }

    /**
     * A call stopped through cancel(tag) fails inside the try block, so it also ends with the
     * empty string rather than an exception.
     */
    public static String loadUrlWithPost(String url, RequestBody reqbody,int timeout,String tag) throws IOException{

        if (reqbody == null) {
            return loadUrl(url, timeout,tag);
        }

        if (android.os.Build.VERSION.SDK_INT > 9) {
            android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            android.os.StrictMode.setThreadPolicy(policy);
        }

        OkHttpClient client = okClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(new BasicAuthInterceptor(username, password)).build();

        Request request = new Request.Builder().url(url).post(reqbody).tag(tag).build();

        try {
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            ResponseBody body = response.body();
            if (body != null) {
                return body.string();
            }
        } catch (Exception ignored){
            ignored.printStackTrace();
        }
        return "";
    }

}
