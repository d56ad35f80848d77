/*
 * Starts EBookDetailsActivity with a "url" extra and checks that the WebView inside its pager
 * loads that exact address.
 */
package dw.ebook.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import dw.ebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EBookDetailsActivityTest {

    @Test
    public void thePageOfTheUrlItIsGivenIsLoaded() {
        String url = "https://img.example/page.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EBookDetailsActivity.class).putExtra("url", url);
        EBookDetailsActivity activity = Robolectric.buildActivity(EBookDetailsActivity.class, intent).setup().get();

        // The WebView sits in a page of book_details_vp, so it is looked up inside the pager.
        WebView page = activity.findViewById(R.id.book_details_vp).findViewById(R.id.webview);
        // Robolectric's WebView shadow records the last URL passed to it without fetching
        // anything.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }
}
