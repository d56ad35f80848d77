/*
 * Declares a single GET to bookmark.php that fetches an EBookBookMarkEntity for a user, source and
 * book, with p and pnum as extra query strings; Retrofit drops null arguments from the URL.
 */
package dw.ebook.service;

import dw.ebook.entity.EBookBookMarkEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EBookBookMarkService {

    @GET("bookmark.php")
    Call<EBookBookMarkEntity> getBookMark(@Query("uid") String uid,
                                          @Query("source_id") String source_id,
                                          @Query("book_id") String book_id,
                                          @Query("p") String p,
                                          @Query("pnum") String pnum);
}
