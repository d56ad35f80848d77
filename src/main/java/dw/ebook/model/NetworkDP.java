/*
 * Gives presenters Observable GET and POST calls that return a JsonObject. Each call is built on a
 * fresh ApiService from Network with the given base URL, and one timeout in seconds is applied to
 * read, write and connect. Work subscribes on the RxJava io scheduler and emits on the Android
 * main thread, so subscribers can touch views. Variants without a time argument use 10 seconds.
 */
package dw.ebook.model;

import com.google.gson.JsonObject;

import dw.ebook.service.ApiService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class NetworkDP {

    public Observable<JsonObject> post(String baseUrl, String path, Map<String, String> params) {
        return postOther(baseUrl, path, params, 10);
    }

    public Observable<JsonObject> get(String baseUrl, String path, Map<String, String> params) {
        return getOther(baseUrl, path, params, 10);
    }

    public Observable<JsonObject> postOther(String baseUrl, String path, Map<String, String> params, int time) {
        return network(time, baseUrl).postJsonObject(path,
                params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonObject> getOther(String baseUrl, String path, Map<String, String> params, int time) {
        return network(time, baseUrl).getJsonObject(path,
                params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonObject> getNotToken(String baseUrl, String path, Map<String, String> params) {
        return getOtherNotToken(baseUrl, path, params, 10);
    }
    /**
     * Builds the call exactly as getOther does, through the same Network client and its
     * Authorization interceptor.
     */
    public Observable<JsonObject> getOtherNotToken(String baseUrl, String path, Map<String, String> params, int time) {
        return network(time, baseUrl).getJsonObject(path,
                params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    private ApiService network(int time, String baseUrl) {
        return Network.getInstance().setReadTimeout(time).setWriteTimeout(time).setConnectTimeout(time)
                .setUrl(baseUrl).build();
    }

}
