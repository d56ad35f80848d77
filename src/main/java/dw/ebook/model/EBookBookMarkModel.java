/*
 * Fetches bookmarks. execute builds a Retrofit client with a Gson converter, passes five strings
 * from params() to EBookBookMarkService.getBookMark and runs the call asynchronously.
 * EBookValue.getBookMark returns a five-element array shaped for this service, and the outcome is
 * reported through deliver or onFailure.
 */
package dw.ebook.model;

import dw.ebook.entity.EBookBookMarkEntity;
import dw.ebook.presenter.callback.DwCallback;
import dw.ebook.service.EBookBookMarkService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EBookBookMarkModel extends EBookDwBaseModel<EBookBookMarkEntity> {

    @Override
    public void execute(DwCallback<EBookBookMarkEntity> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://login-api.dev.example/wanqihui/ebook/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        EBookBookMarkService service = retrofit.create(EBookBookMarkService.class);
        // Needs params() set with at least five values: fewer throws
        // ArrayIndexOutOfBoundsException, and none at all throws NullPointerException.
        Call<EBookBookMarkEntity> call = service.getBookMark(
                mParams[0],
                mParams[1],
                mParams[2],
                mParams[3],
                mParams[4]);
        call.enqueue(new Callback<EBookBookMarkEntity>() {
            @Override
            public void onResponse(Call<EBookBookMarkEntity> call, Response<EBookBookMarkEntity> response) {
                // An HTTP error has no body and is reported through onFailure.
                deliver(response, callback);
            }

            @Override
            public void onFailure(Call<EBookBookMarkEntity> call, Throwable t) {
                // The message is "Throwable : " plus the throwable's toString, e.g. "Throwable :
                // java.net.SocketTimeoutException: timeout".
                callback.onFailure("Throwable : " + t);
            }
        });
    }
}
