/*
 * Fetches the all-books list. execute builds a Retrofit client with a Gson converter, passes the
 * first ten strings from params() to EBookAllBooksListService.getAllBooksList and enqueues the
 * call, so it returns before any reply arrives. A reply reaches the DwCallback through the base
 * class's deliver, and a transport or parsing error reaches callback.onFailure with the
 * throwable's text.
 */
package dw.ebook.model;

import dw.ebook.entity.EBookAllBooksListEntity;
import dw.ebook.presenter.callback.DwCallback;
import dw.ebook.service.EBookAllBooksListService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EBookAllBooksListModel extends EBookDwBaseModel<EBookAllBooksListEntity> {

    @Override
    public void execute(DwCallback<EBookAllBooksListEntity> callback) {
        // A new Retrofit instance is built on every execute, and nothing is cached between calls.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://login-api.dev.example/wanqihui/ebook/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        EBookAllBooksListService service = retrofit.create(EBookAllBooksListService.class);
        // params() must have been called with at least ten values first. A null mParams throws
        // NullPointerException here and a shorter array throws ArrayIndexOutOfBoundsException,
        // both before any request is sent.
        Call<EBookAllBooksListEntity> call = service.getAllBooksList(
                mParams[0],
                mParams[1],
                mParams[2],
                mParams[3],
                mParams[4],
                mParams[5],
                mParams[6],
                mParams[7],
                mParams[8],
                mParams[9]);
        call.enqueue(new Callback<EBookAllBooksListEntity>() {
            @Override
            public void onResponse(Call<EBookAllBooksListEntity> call, Response<EBookAllBooksListEntity> response) {
                // An HTTP error has no body and is reported through onFailure.
                deliver(response, callback);
            }

            @Override
            public void onFailure(Call<EBookAllBooksListEntity> call, Throwable t) {
                callback.onFailure("Throwable : " + t);
            }
        });
    }
}
