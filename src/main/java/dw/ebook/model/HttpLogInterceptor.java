/*
 * Logs each HTTP exchange through an OkHttp interceptor, but only when the "Hua" tag is loggable
 * at DEBUG level. Otherwise the request passes straight through and the body is never read. When
 * logging, it records the request, its headers serialized to JSON by Gson, the URL, the round-trip
 * time and the full response body. Reading the body consumes it, so the response is rebuilt with a
 * new body made from the buffered text and the original content type.
 */
package dw.ebook.model;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpLogInterceptor implements Interceptor {
    public static final String TAG = "Hua";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        if (!Log.isLoggable(TAG, Log.DEBUG)) {
            return chain.proceed(request);
        }
        Log.i(TAG, "request:" + request.toString());
        Log.i(TAG, "headers: \n" + new Gson().toJson(request.headers()));

        long t1 = System.nanoTime();//请求发起的时间
        Response response = chain.proceed(chain.request());
        long t2 = System.nanoTime();//收到响应的时间
        MediaType mediaType = response.body().contentType();
        String resp = response.body().string();

        Log.i(TAG, "  ");
        Log.i(TAG, "\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d|");
        Log.i(TAG, "   request body ");
        Log.i(TAG, "->url:" + request.url());
        Log.i(TAG, "  ");
        Log.i(TAG, "   response body ");
        Log.i(TAG, "->url:" + response.request().url());
        // Nanoseconds divided by 1e6 give milliseconds as a double, e.g. a gap of 250,000,000 ns
        // logs as 250.0.
        Log.i(TAG, "->time:" + (t2 - t1) / 1e6);
        Log.i(TAG, "->response body ");
        Log.i(TAG, resp);
        Log.i(TAG, "__________________________________________________________________________________________| ");
        Log.i(TAG, "  ");

        if (response.body() != null) {
            ResponseBody body = ResponseBody.create(mediaType, resp);
            return response.newBuilder().body(body).build();
        } else {
            return response;
        }

    }

}
