/*
 * Requests the list behind EBookMyBookStoreListService.getMyBookStoreList. execute builds a
 * Retrofit client with a Gson converter, passes nine positional strings from params() and enqueues
 * the call. Through deliver, a 2xx body reaches onSuccess and any other status reaches onFailure
 * as "HTTP " plus the code, while a thrown error reaches onFailure with its text.
 */
package dw.ebook.model;

import dw.ebook.entity.EBookMyBookStoreListEntity;
import dw.ebook.presenter.callback.DwCallback;
import dw.ebook.service.EBookMyBookStoreListService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EBookMyBookStoreListModel extends EBookDwBaseModel<EBookMyBookStoreListEntity> {

    @Override
    public void execute(DwCallback<EBookMyBookStoreListEntity> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://login-api.dev.example/wanqihui/ebook/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        EBookMyBookStoreListService service = retrofit.create(EBookMyBookStoreListService.class);
        // Reads exactly indices 0 to 8, so params() needs at least nine values; any extra values
        // are ignored.
        Call<EBookMyBookStoreListEntity> call = service.getMyBookStoreList(
                mParams[0],
                mParams[1],
                mParams[2],
                mParams[3],
                mParams[4],
                mParams[5],
                mParams[6],
                mParams[7],
                mParams[8]);
        call.enqueue(new Callback<EBookMyBookStoreListEntity>() {
            @Override
            public void onResponse(Call<EBookMyBookStoreListEntity> call, Response<EBookMyBookStoreListEntity> response) {
                // An HTTP error has no body and is reported through onFailure.
                deliver(response, callback);
            }

            @Override
            public void onFailure(Call<EBookMyBookStoreListEntity> call, Throwable t) {
                callback.onFailure("Throwable : " + t);
            }
        });
    }
}
