/*
 * Requests a token. Unlike the list models, execute takes its base URL from
 * EBookUrlConfig.getPortToken() instead of a fixed string. It then passes five params() values to
 * EBookTokenService.getBookToken and enqueues the call, reporting through deliver or onFailure
 * like the other models.
 */
package dw.ebook.model;

import dw.ebook.entity.EBookTokenEntity;
import dw.ebook.presenter.callback.DwCallback;
import dw.ebook.service.EBookTokenService;
import dw.ebook.util.EBookUrlConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EBookTokenModel extends EBookDwBaseModel<EBookTokenEntity> {

    @Override
    public void execute(DwCallback<EBookTokenEntity> callback) {
        // Retrofit's builder throws when the base URL does not end in "/", so whatever
        // getPortToken returns must end that way. That throw happens inside execute, before the
        // callback is ever used.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(EBookUrlConfig.getPortToken())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        EBookTokenService service = retrofit.create(EBookTokenService.class);

        Call<EBookTokenEntity> call = service.getBookToken(
                mParams[0],
                mParams[1],
                mParams[2],
                mParams[3],
                mParams[4]);
        call.enqueue(new Callback<EBookTokenEntity>() {
            @Override
            public void onResponse(Call<EBookTokenEntity> call, Response<EBookTokenEntity> response) {
                // An HTTP error has no body and is reported through onFailure.
                deliver(response, callback);
            }

            @Override
            public void onFailure(Call<EBookTokenEntity> call, Throwable t) {
                callback.onFailure("Throwable : " + t);
            }
        });
    }
}
