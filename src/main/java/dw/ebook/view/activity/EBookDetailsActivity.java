/*
 * Shows directory details for one URL. It reads "url" from the launch extras and closes at once if
 * the URL is missing or empty. Otherwise it hosts a single EBookDirectoryDetailsFragment built
 * with that URL in a one-page ViewPager.
 */
package dw.ebook.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import dw.ebook.R;
import dw.ebook.adapter.FragmentAdapter;
import dw.ebook.view.fragment.EBookDirectoryDetailsFragment;

import java.util.ArrayList;
import java.util.List;

/*
 *      目录更多详情
 * */
public class EBookDetailsActivity extends BaseFragmentActivity {

    ViewPager vp;

    EBookDirectoryDetailsFragment stage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_activity_book_details);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        vp = findViewById(R.id.book_details_vp);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String url = bundle.getString("url");
        // TextUtils.isEmpty is also true for null, and the return after finish() keeps the
        // fragment and adapter from being set up.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        stage = new EBookDirectoryDetailsFragment(url);
        List<EBookDirectoryDetailsFragment> bookList = new ArrayList<>();
        bookList.add(stage);
        vp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), bookList));
    }
}
