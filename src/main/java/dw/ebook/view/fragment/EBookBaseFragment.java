/*
 * Base fragment that inflates a layout chosen by its subclass, binds views with ButterKnife, runs
 * the subclass setup hook and then switches the language for the current site. Subclasses must
 * call setrId before the view is created. It also keeps a string map that callers can fill and
 * subclasses can read.
 */
package dw.ebook.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import dw.ebook.model.EBookValue;
import dw.ebook.util.AppCommonUtils;
import dw.ebook.view.inter.BaseView;

import java.util.HashMap;
import java.util.Map;

public abstract class EBookBaseFragment extends Fragment implements BaseView{

    private View rootView;
    private Unbinder unbinder;

    private int rId;


    public boolean rootStatus;  //数据加载状态
    private Map<String, String> mData = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rId must already hold a layout id, which subclasses set in their constructor.
        rootView = inflater.inflate(rId, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Runs after binding, so subclass setup can use bound views and getRootView.
        initFragment();
        AppCommonUtils.switchLanguage(getActivity(), EBookValue.getSite_id());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    public abstract void initFragment();

    public void setrId(int rId){
        this.rId = rId;
    }

    public View getRootView(){
        return rootView;
    }


    /**
     * Replaces the whole map with a copy of args, so earlier keys are dropped; a null args makes
     * putAll throw.
     */
    public void setData(Map<String, String> args) {
        if(mData !=null){
            mData = null;
        }
        mData = new HashMap<>();
        mData.putAll(args);
    }
    public void setData(String key, String value) {
        if(mData == null){
            mData = new HashMap<>();
        }
        mData.put(key, value);
    }

    /**
     * Returns null for a key that was never set.
     */
    public String getData(String key){
        if(mData == null){
            mData = new HashMap<>();
        }
        return mData.get(key);
    }

}
