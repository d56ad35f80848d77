/*
 * Exercises the custom WebView's long-press image saving under Robolectric, with a local HTTP
 * server standing in for the web. setUp serves the PNG bytes for paths ending in .png and a small
 * HTML page for any other path. It builds the view through RNCustomWebViewManager inside a resumed
 * activity. It also routes the media-store output stream into saved, so the bytes written can be
 * compared. longPress fakes the WebView's hit-test result and calls its long-click listener.
 * longPressAndDownload then picks the first menu item and waits for exactly one topImageSaveResult
 * view event.
 */
package com.hk01.news_app.CustomWebview;

import static dw.ebook.EBookStart.poll;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.fragment.app.FragmentActivity;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.hk01.news_app.R;
import com.hk01.news_app.testing.ReactTestContext;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RNCustomWebviewTest {
    /**
     * These bytes are decoded once per class. The server returns them for .png paths, and the
     * tests compare the saved output against them.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", Base64.DEFAULT);
    private final ReactTestContext react = new ReactTestContext();
    private final ByteArrayOutputStream saved = new ByteArrayOutputStream();
    private HttpServer server;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Choosing by path suffix lets one context serve both an image and a page that is not
            // an image.
            boolean image = exchange.getRequestURI().getPath().endsWith(".png");
            byte[] body = image ? PNG : "<html></html>".getBytes();
            exchange.getResponseHeaders().add("Content-Type", image ? "image/png" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        react.context.onHostResume(activity);
        ThemedReactContext themed = new ThemedReactContext(react.context, activity);
        // The manager returns a wrapper view, and the WebView under test is its first child.
        ViewGroup wrapper = (ViewGroup) new RNCustomWebViewManager(react.context).createView(11, themed, null, null, null);
        webView = (WebView) wrapper.getChildAt(0);
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // The stream is registered for the images collection URI with id 1, the URI the save is
        // expected to write to, so the written bytes collect in saved.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** A long press on an image, as the page's WebView reports it: its hit-test result, then the long-click listener. */
    private boolean longPress(int type, String imageUrl) {
        WebView.HitTestResult hit = new WebView.HitTestResult();
        hit.setType(type);
        hit.setExtra(imageUrl);
        shadowOf(webView).setHitTestResult(hit);
        boolean handled = shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        // Idling the main looper runs any work the listener posted, such as showing the menu
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    private ReadableMap longPressAndDownload(String imageUrl) {
        assertTrue(longPress(WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_image),
                menu.getListView().getAdapter().getItem(0).toString());
        // Item 0 is the download entry checked just above. The save finishes asynchronously, so
        // poll waits up to 5000 ms for the event.
        shadowOf(menu).clickOnItem(0);
        poll(5000, 0, () -> !react.viewEvents("topImageSaveResult").isEmpty());
        List<ReadableMap> events = react.viewEvents("topImageSaveResult");
        assertEquals(1, events.size());
        return events.get(0);
    }

    private String lastInsertedValue(String column) {
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        // The last insert is the save made by the current test, and its ContentValues hold the
        // mime type, display name and relative path.
        return inserts.get(inserts.size() - 1).getContentValues().getAsString(column);
    }

    @Test
    public void aLongPressedNetworkImageIsSavedToTheGallery() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cat.png";
        ReadableMap result = longPressAndDownload(url);
        assertTrue(result.getBoolean("success"));
        assertEquals(url, result.getString("imageUrl"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(PNG, saved.toByteArray());
        assertEquals("image/png", lastInsertedValue(MediaStore.MediaColumns.MIME_TYPE));
        // A network image is stored under the Pictures relative path with the type the server
        // sent.
        assertEquals("Pictures", lastInsertedValue(MediaStore.Images.Media.RELATIVE_PATH));
    }

    @Test
    public void aBase64ImageIsDecodedWithItsTypeAndExtension() throws Exception {
        // The data URL declares gif, and that declared type sets the mime type and file extension
        // of the saved bytes.
        ReadableMap result = longPressAndDownload("data:image/gif;base64," + Base64.encodeToString(PNG, Base64.NO_WRAP));
        assertTrue(result.getBoolean("success"));
        // Only the "data:image" prefix is reported back, not the whole base64 URL.
        assertEquals("data:image", result.getString("imageUrl"));
        assertArrayEquals(PNG, saved.toByteArray());
        assertEquals("image/gif", lastInsertedValue(MediaStore.MediaColumns.MIME_TYPE));
        assertTrue(lastInsertedValue(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".gif"));
    }

    @Test
    public void aPageThatIsNotAnImageFailsToSave() throws Exception {
        // The server answers with an HTML page here, so the save fails with the save_failed
        // message and nothing is written.
        ReadableMap result = longPressAndDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/page.html");
        assertFalse(result.getBoolean("success"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save_failed), result.getString("message"));
        assertEquals(0, saved.size());
    }

    @Test
    public void anInvalidAddressOnlyShowsTheError() throws Exception {
        // An anchor that is not an image is not handled, so the listener returns false.
        assertFalse(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://img.example/page.html"));
        // An image anchor with an address that cannot be parsed still opens the menu. Choosing
        // download then only shows the error toast and sends no result event.
        assertTrue(longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "not a url"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.image_url_error), ShadowToast.getTextOfLatestToast());
        assertTrue(react.viewEvents("topImageSaveResult").isEmpty());
    }
}
