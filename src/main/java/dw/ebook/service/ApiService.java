/*
 * Declares two generic Retrofit endpoints that take a caller-supplied relative path and a string
 * map, and emit the response parsed as a Gson JsonObject on an RxJava Observable, so each request
 * runs only once subscribed.
 */
package dw.ebook.service;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * Map entries become form fields, Retrofit rejects a null key or value, and url is
     * percent-encoded, so a slash in it is escaped rather than read as a separator.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("{url}")
    Observable<JsonObject> postJsonObject(@Path("url") String url,
                                          @FieldMap Map<String, String> params);

    /**
     * Same path handling, but map entries become query parameters.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @GET("{url}")
    Observable<JsonObject> getJsonObject(@Path("url") String url,
                                         @QueryMap Map<String, String> params);
}
