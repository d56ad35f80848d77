/*
 * Hosts a single EBookRecordFragment in a one-page ViewPager inside the
 * ebook_activity_common_prolem layout.
 */
package dw.ebook.view.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import dw.ebook.R;
import dw.ebook.adapter.FragmentAdapter;
import dw.ebook.view.fragment.EBookBaseFragment;
import dw.ebook.view.fragment.EBookRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class EBookRecordActivity extends BaseFragmentActivity {

    ViewPager vp;

    EBookRecordFragment bookRecordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_activity_common_prolem);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // vp has no binding annotation, so it is set here by findViewById, which needs
        // setContentView to have run first.
        vp = findViewById(R.id.common_problen_vp);
        bookRecordFragment = new EBookRecordFragment();
        List<EBookBaseFragment> bookList = new ArrayList<>();
        // The only page, so the pager has nothing to swipe to.
        bookList.add(bookRecordFragment);
        vp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), bookList));
    }
}
