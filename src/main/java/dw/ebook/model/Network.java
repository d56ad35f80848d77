/*
 * Builds a Retrofit ApiService on a fresh OkHttp client that adds an Authorization Bearer header
 * to every request. When a response body reports application code "E0005", the client refreshes
 * the token and retries the request once. Each getInstance call returns a new Network, whose
 * fluent setters set timeouts and the base URL before build is called. Other responses are passed
 * on with their body rebuilt from the buffered text, because reading it to check the code consumes
 * the stream.
 */
package dw.ebook.model;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;

import dw.ebook.entity.EBookTokenEntity;
import dw.ebook.service.ApiService;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookSharedPreferenceUtil;
import dw.ebook.util.EBookUrlConfig;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Network {

    private OkHttpClient.Builder okBuilder;
    private Retrofit.Builder reBuilder;

    private Network() {
        okBuilder = new OkHttpClient.Builder();
        reBuilder = new Retrofit.Builder();
    }

    /**
     * Returns a new instance on every call, so no builder state is shared between callers.
     */
    public static Network getInstance() {

        return new Network();
    }

    public Network setReadTimeout(int timeout) {
        okBuilder.readTimeout(timeout, TimeUnit.SECONDS);
        return this;
    }

    public Network setWriteTimeout(int timeout) {
        okBuilder.writeTimeout(timeout, TimeUnit.SECONDS);
        return this;
    }

    public Network setConnectTimeout(int timeout) {
        okBuilder.connectTimeout(timeout, TimeUnit.SECONDS);
        return this;
    }


    /**
     * Retrofit requires a base URL before build and rejects one whose path does not end in "/".
     */
    public Network setUrl(String url) {
        reBuilder.baseUrl(url);
        return this;
    }

    /**
     * Interceptors are appended on each call, so calling build twice on one instance registers
     * each twice. The logging interceptor, added first, runs outermost: it logs requests before
     * the Authorization header is added and sees only the final response after any retry.
     */
    public ApiService build() {
        /*
         * ：加载日志拦截器，并提供它的实例
         */
        okBuilder.addInterceptor(new HttpLogInterceptor());
        okBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The header value is read at request time, so a token "abc" gives "Bearer abc".
                Request request = chain.request().newBuilder().addHeader("Authorization","Bearer "+ EBookValue.getAccessToken()).build();
                Response response = chain.proceed(request);
                // Reads the whole body to inspect the error code, which consumes the stream; a body
                // that is not a JSON object (empty, an array, an HTML page) carries no code.
                String json = response.body().string();
                // A blank bean has a null applicationCode, so the equals check below is false and
                // the response is passed on.
                TokenErrorBean error = JSON.isValidObject(json) ? JSON.parseObject(json, TokenErrorBean.class) : new TokenErrorBean();
                // Only one retry happens: the second proceed bypasses this check, so a second
                // E0005 reply reaches the caller unchanged.
                if ("E0005".equals(error.getApplicationCode())) {
                    // getToken's call runs on this thread before it returns, so the retry below
                    // sends the new token.
                    getToken();
                    //token失效：请求新的token后重发本次请求
                    return chain.proceed( chain.request().newBuilder().addHeader("Authorization","Bearer "+ EBookValue.getAccessToken()).build());
                }else {

                    MediaType mediaType = response.body().contentType();
                    if (response.body() != null) {
                        ResponseBody body = ResponseBody.create(mediaType, json);
                        return response.newBuilder().body(body).build();
                    } else {
                        return response;
                    }
                }
            }
        });

        reBuilder.client(okBuilder.build());
        reBuilder.addConverterFactory(GsonConverterFactory.create());
        reBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return reBuilder.build().create(ApiService.class);
    }

    /**
     * Requests a fresh token through a new Network, which itself sends the current Authorization
     * header. The token of the first returned data entry is stored under both ACCESS_TOKEN and
     * REFRESH_TOKEN.
     */
    private void getToken(){
        Network.getInstance()
                .setReadTimeout(10).setWriteTimeout(10).setConnectTimeout(10)
                .setUrl(EBookUrlConfig.getBaseUrl())
                .build()
                .getJsonObject("access_token",EBookValue.getToken())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) {
                        EBookTokenEntity entity = JSON.parseObject(jsonObject.toString(), EBookTokenEntity.class);
                        EBookSharedPreferenceUtil.saveString(EBookConstants.ACCESS_TOKEN, (entity.getData()).get(0).getToken());
                        EBookSharedPreferenceUtil.saveString(EBookConstants.REFRESH_TOKEN, (entity.getData()).get(0).getToken());
                    }
                }, new Consumer<Throwable>() {
                    // Failures are dropped here, leaving the stored tokens as they were before the
                    // retry.
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }
}
