/*
 * Declares one GET to mybooks.php whose nine string arguments become query parameters, returning
 * an unsent Call that yields EBookMyBookStoreListEntity once run; it takes the books.php
 * parameters except source_id.
 */
package dw.ebook.service;

import dw.ebook.entity.EBookMyBookStoreListEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EBookMyBookStoreListService {

    /**
     * An argument passed as null is dropped from the URL, so optional filters such as year and
     * month can be left out.
     */
    @GET("mybooks.php")
    Call<EBookMyBookStoreListEntity> getMyBookStoreList(@Query("site_id") String site_id,
                                                        @Query("uid") String uid,
                                                        @Query("iap_product_ids") String iap_product_ids,
                                                        @Query("subscription_times") String subscription_times,
                                                        @Query("p") String p,
                                                        @Query("pnum") String pnum,
                                                        @Query("platform") String platform,
                                                        @Query("year") String year,
                                                        @Query("month") String month);
}
