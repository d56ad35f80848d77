/*
 * Base for the request models. A caller stores positional string arguments with params() and then
 * calls execute, which each subclass implements to send its request and report through DwCallback.
 * deliver turns a Retrofit reply into onSuccess or onFailure.
 */
package dw.ebook.model;

import dw.ebook.presenter.callback.DwCallback;

import java.util.Map;

import retrofit2.Response;

public abstract class EBookDwBaseModel<T> {
    protected String[] mParams;


    /**
     * Keeps the varargs array itself and returns this as a raw EBookDwBaseModel, so calls chain,
     * e.g. model.params(a, b).execute(cb).
     */
    public EBookDwBaseModel params(String... params) {
        mParams = params;
        return this;
    }

    protected void requestPostAPI(String url, Map<String, String> value, final DwCallback<T> callback) {

    }

    protected void requestGetAPI(String url, final DwCallback<T> callback) {

    }

    /**
     * Hands a reply's body to onSuccess, or its HTTP error status to onFailure.
     */
    protected void deliver(Response<T> response, DwCallback<T> callback) {
        // isSuccessful covers codes 200–299, and a 2xx reply can still carry a null body, e.g.
        // 204, which is passed to onSuccess as null; any other code, say 404, becomes "HTTP 404".
        if (response.isSuccessful()) {
            callback.onSuccess(response.body());
        } else {
            callback.onFailure("HTTP " + response.code());
        }
    }

    public abstract void execute(DwCallback<T> callback);
}
