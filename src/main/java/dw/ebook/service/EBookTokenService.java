/*
 * Declares one form-encoded POST to api/oauth_token that sends username, password, client_id,
 * client_secret and grant_type as body fields and returns an unsent Call for EBookTokenEntity.
 */
package dw.ebook.service;

import dw.ebook.entity.EBookTokenEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface EBookTokenService {

    @FormUrlEncoded
    @POST("api/oauth_token")
    Call<EBookTokenEntity> getBookToken(@Field("username") String username,
                                        @Field("password") String password,
                                        @Field("client_id") String client_id,
                                        @Field("client_secret") String client_secret,
                                        @Field("grant_type") String grant_type);
}
