/*
 * Base presenter holding one attached view, which is checked with isViewAttached before each use,
 * plus a NetworkDP that subclasses use for requests.
 */
package dw.ebook.presenter;

import dw.ebook.model.NetworkDP;
import dw.ebook.view.inter.BaseView;

public class DwBasePresenter<V extends BaseView> {
    public NetworkDP networkDP = new NetworkDP();
    private V dwView;
    public void attachView(V view) {
        dwView=view;
    }

    public boolean isViewAttached() {
        return dwView != null;
    }

    public V getView() {
        return dwView;
    }
}
