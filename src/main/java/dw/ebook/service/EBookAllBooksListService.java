/*
 * Declares one GET request to books.php whose ten string arguments become query parameters; it
 * returns an unsent Retrofit Call that yields the parsed EBookAllBooksListEntity only once
 * executed or enqueued.
 */
package dw.ebook.service;

import dw.ebook.entity.EBookAllBooksListEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EBookAllBooksListService {

    /**
     * Retrofit leaves out any query parameter whose argument is null, so a caller can drop a
     * filter such as year or month by passing null; p and pnum are strings too, so the caller
     * formats them.
     */
    @GET("books.php")
    Call<EBookAllBooksListEntity> getAllBooksList(@Query("site_id") String siteId,
                                                  @Query("source_id") String sourceId,
                                                  @Query("uid") String uid,
                                                  @Query("iap_product_ids") String iapProductIds,
                                                  @Query("subscription_times") String subscriptionTimes,
                                                  @Query("p") String p,
                                                  @Query("pnum") String pnum,
                                                  @Query("platform") String platform,
                                                  @Query("year") String year,
                                                  @Query("month") String month);
}
