package dw.ebook.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import dw.ebook.R;
import dw.ebook.util.EBookConstants;
import dw.ebook.view.activity.EBookMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The e-book pages nothing opens yet, each shown in EBookMainActivity, the host of the module's pages. */
@RunWith(RobolectricTestRunner.class)
public class EBookPagesInMainActivityTest {
    private EBookMainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(EBookMainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EBookConstants.TYPE = "";
    }

    private <T extends EBookBaseFragment> T show(T page) {
        activity.getSupportFragmentManager().beginTransaction().add(R.id.ebook_mian_frameLayout, page).commitNow();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void thePayPageLoadsItsUrl() {
        String url = "https://wallet.prod.example/pay?order=1";
        HK01PayFragment pay = new HK01PayFragment();
        pay.setData("url", url);
        show(pay);

        assertEquals(url, shadowOf((WebView) pay.getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aLinkInThePayPageIsLoadedOnce() {
        HK01PayFragment pay = new HK01PayFragment();
        pay.setData("url", "https://wallet.prod.example/pay?order=1");
        WebView page = show(pay).getView().findViewById(R.id.webview);

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://wallet.prod.example/pay/confirm"));
        assertEquals("https://wallet.prod.example/pay/confirm", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theMoreBooksPageShowsTheSeriesListOfItsSource() {
        EBookMoreBooksListUI more = new EBookMoreBooksListUI();
        more.setData(EBookConstants.SOURCE_ID, "s1");
        show(more);

        Fragment list = more.getChildFragmentManager().findFragmentById(R.id.all_book_list_more_frameLayout);
        assertEquals("s1", ((EBookAllBooksListFragment2) list).getSource_id());
    }

    @Test
    public void theQuestionsPageShowsTheQuestions() {
        EBookCommonProblemUI questions = show(new EBookCommonProblemUI());

        ViewPager pager = questions.getView().findViewById(R.id.common_problen_vp);
        assertEquals(activity.getString(R.string.ebook_faq_1), ((TextView) pager.findViewById(R.id.ebook_tv1)).getText().toString());
    }

    @Test
    public void theOtherAppsQuestionsPageShowsTheQuestions() {
        EBookConstants.TYPE = "dw";
        EBookDWCommonProblemFragment questions = show(new EBookDWCommonProblemFragment());

        assertEquals(activity.getString(R.string.ebook_faq_6), ((TextView) questions.getView().findViewById(R.id.ebook_tv6)).getText().toString());
    }

    @Test
    public void theUserPageOpensOnTheSettings() {
        EBookUserFragment user = show(new EBookUserFragment());

        assertEquals(0, user.viewPager.getCurrentItem());
        assertNotNull(user.viewPager.findViewById(R.id.user_wifi_download_switch));
    }

    @Test
    public void theDetailsPageLoadsItsUrl() {
        EBookDetailsFragment details = new EBookDetailsFragment();
        details.setData("url", "https://img.example/page.html");
        show(details);

        assertEquals("https://img.example/page.html", shadowOf(details.getWebView()).getLastLoadedUrl());
    }
}
