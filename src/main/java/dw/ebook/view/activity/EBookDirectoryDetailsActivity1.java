/*
 * Book directory screen. It reads book_id and source_id from the launch extras, and only when both
 * are non-empty does it fill a ViewPager with a bookmark page for that book and a settings page.
 * Those pages are linked to a two-label tab bar whose clicks switch pages. When either id is
 * missing, the layout shows with no pages and no tabs.
 */
package dw.ebook.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import dw.ebook.R;
import dw.ebook.adapter.FragmentAdapter;
import dw.ebook.presenter.EBookDirectoryDetailsPresenter;
import dw.ebook.view.fragment.EBookBaseFragment;
import dw.ebook.view.fragment.EBookBookMarkFragment;
import dw.ebook.view.fragment.EBookSetFragment;
import dw.ebook.view.inter.BaseView;
import dw.ebook.view.view.EBookGaussFuzzyImg;
import dw.ebook.view.view.EBookTabView;

import java.util.ArrayList;
import java.util.List;

/*
 *      书籍目录
 * */
public class EBookDirectoryDetailsActivity1 extends BaseFragmentActivity implements BaseView {

    ViewPager vp;  //滑动Viewpager

    ImageView ebook_directory_img;

    EBookTabView ebook_directory_tab;

    EBookBookMarkFragment bookMark;   //我的标签页面

    String book_id;  //书籍id

    String source_id; //来源id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_activity_directory_details_1);

        // Must run before init, which uses vp and ebook_directory_tab.
        initView();
        init();
    }

    private void initView() {
        vp = findViewById(R.id.directory_details_vp);
        EBookGaussFuzzyImg gaussFuzzyImg = findViewById(R.id.ebook_directory_gf_img);
        ebook_directory_img = findViewById(R.id.ebook_directory_img);
        ebook_directory_tab = findViewById(R.id.ebook_directory_tab);
    }

    private void init() {
        //获取图书ID
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        book_id = bundle.getString("book_id");
        source_id = bundle.getString("source_id");

        // Missing keys give null, which TextUtils.isEmpty treats as empty, so setup is skipped
        // then as well.
        if (!TextUtils.isEmpty(book_id) && !TextUtils.isEmpty(source_id)) {
            EBookDirectoryDetailsPresenter detailsPresenter = new EBookDirectoryDetailsPresenter();
            bookMark = new EBookBookMarkFragment();
            EBookSetFragment set = new EBookSetFragment();
            List<EBookBaseFragment> bookList = new ArrayList<>();
            // The book id is given before the fragment goes to the adapter.
            bookMark.setBook_id(book_id);
            bookList.add(bookMark);
            // List order is page order: bookmark at index 0, settings at 1.
            bookList.add(set);
            vp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), bookList));

            // Labels map by order to positions 0 and 1, so tapping the second label calls
            // setCurrentItem(1) and shows the EBookSetFragment page; a new tab needs a page at the
            // same index.
            ebook_directory_tab.init(new String[]{getString(R.string.durectory_this_weekly),
                    getString(R.string.durectory_all_weekly)
            }, new EBookTabView.OnTabClick() {
                @Override
                public void action(int position, TextView tv) {
                    vp.setCurrentItem(position);
                }
            });
        }
    }

}
