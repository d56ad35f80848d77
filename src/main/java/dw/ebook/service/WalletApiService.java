/*
 * Declares one JSON POST to subscription/online/web: the Retrofit converter serializes the
 * WalletParams body, the caller supplies Authorization per call, and a WalletUrlResponse arrives
 * on an Observable.
 */
package dw.ebook.service;

import dw.ebook.entity.WalletParams;
import dw.ebook.entity.WalletUrlResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface WalletApiService {
    @Headers({
            "Content-Type: application/json",
            "HK01-Auth-Schema: API",
    })
    @POST("subscription/online/web")
    Observable<WalletUrlResponse> goWalletPage(@Header("Authorization") String authorization, @Body WalletParams params);
}
