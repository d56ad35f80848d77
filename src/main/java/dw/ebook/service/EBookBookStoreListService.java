/*
 * Declares one form-encoded POST to bookstore.php that sends five string fields in the request
 * body and returns an unsent Call for EBookBookStoreListEntity.
 */
package dw.ebook.service;

import dw.ebook.entity.EBookBookStoreListEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface EBookBookStoreListService {

    /**
     * Both fixed headers go out with every call of this method, and Retrofit leaves any field
     * passed as null out of the body.
     */
    @Headers({
            "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Your-App-Name"
    })
    @FormUrlEncoded
    @POST("bookstore.php")
    Call<EBookBookStoreListEntity> getBookStoreList(@Field("site_id") String site_id,
                                                    @Field("uid") String uid,
                                                    @Field("iap_product_ids") String iap_product_ids,
                                                    @Field("subscription_times") String subscription_times,
                                                    @Field("platform") String platform);
}
