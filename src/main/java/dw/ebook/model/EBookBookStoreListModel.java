/*
 * Fetches the bookstore list. execute builds a Retrofit client with Gson conversion, hands the
 * first five params() values to EBookBookStoreListService.getBookStoreList and enqueues the
 * request, so execute returns before any reply. The DwCallback hears the outcome once, through
 * deliver for a reply or through onFailure for an error.
 */
package dw.ebook.model;

import dw.ebook.entity.EBookBookStoreListEntity;
import dw.ebook.presenter.callback.DwCallback;
import dw.ebook.service.EBookBookStoreListService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EBookBookStoreListModel extends EBookDwBaseModel<EBookBookStoreListEntity> {

    @Override
    public void execute(DwCallback<EBookBookStoreListEntity> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://login-api.dev.example/wanqihui/ebook/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        EBookBookStoreListService service = retrofit.create(EBookBookStoreListService.class);
        // The arguments are positional: mParams[0] to mParams[4] map onto the service method's
        // parameters in order, so swapping entries in the array given to params() swaps the values
        // sent.
        Call<EBookBookStoreListEntity> call = service.getBookStoreList(
                mParams[0],
                mParams[1],
                mParams[2],
                mParams[3],
                mParams[4]);
        call.enqueue(new Callback<EBookBookStoreListEntity>() {
            @Override
            public void onResponse(Call<EBookBookStoreListEntity> call, Response<EBookBookStoreListEntity> response) {
                // An HTTP error has no body and is reported through onFailure.
                deliver(response, callback);
            }

            @Override
            public void onFailure(Call<EBookBookStoreListEntity> call, Throwable t) {
                callback.onFailure("Throwable : " + t);
            }
        });
    }
}
