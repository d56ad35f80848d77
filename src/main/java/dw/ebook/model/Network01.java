/*
 * Builds a WalletApiService through a fresh OkHttp client and Retrofit with Gson conversion and
 * RxJava2 call adapting. Each getInstance call returns a new Network01, whose fluent setters set
 * the base URL and the read, write and connect timeouts in seconds. Its build adds only the
 * logging interceptor, with no Authorization header or token retry, before creating the service.
 */
package dw.ebook.model;

import dw.ebook.service.WalletApiService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Network01 {

    private OkHttpClient.Builder okBuilder;
    private Retrofit.Builder reBuilder;


    private Network01() {
        okBuilder = new OkHttpClient.Builder();
        reBuilder = new Retrofit.Builder();
    }

    public static Network01 getInstance() {

        return new Network01();
    }

    public Network01 setReadTimeout(int timeout) {
        okBuilder.readTimeout(timeout, TimeUnit.SECONDS);
        return this;
    }

    public Network01 setWriteTimeout(int timeout) {
        okBuilder.writeTimeout(timeout, TimeUnit.SECONDS);
        return this;
    }

    public Network01 setConnectTimeout(int timeout) {
        okBuilder.connectTimeout(timeout, TimeUnit.SECONDS);
        return this;
    }


    public Network01 setUrl(String url) {
        reBuilder.baseUrl(url);
        return this;
    }

    /**
     * The logging interceptor is registered on every call, so calling build twice on one instance
     * logs each exchange twice.
     */
    public WalletApiService build() {
        /*
         * ：加载日志拦截器，并提供它的实例
         */
        okBuilder.addInterceptor(new HttpLogInterceptor());
        reBuilder.client(okBuilder.build());
        reBuilder.addConverterFactory(GsonConverterFactory.create());
        reBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return reBuilder.build().create(WalletApiService.class);
    }


}
