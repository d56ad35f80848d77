/*
 * A plain AndroidX fragment typed as a BaseView, with no behaviour added.
 */
package dw.ebook.view.fragment;

import androidx.fragment.app.Fragment;

import dw.ebook.view.inter.BaseView;

public class BaseFragment extends Fragment implements BaseView {
}
