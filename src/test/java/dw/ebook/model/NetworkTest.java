/*
 * Exercises NetworkDP's get and post, and two models, against the server started once for the
 * class, with the production environment selected before each test. Replies come back as
 * JsonObject and are read through Gson into the app's entity classes. The tests cover four cases.
 * A stale access token is swapped for a new one. Business errors arrive as ordinary replies, while
 * HTTP errors surface as HttpException. Models turn an HTTP error into onFailure text. A bookmark
 * is stored under the user id held in EBookConstants.UID.
 */
package dw.ebook.model;

import static dw.ebook.EBookStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dw.ebook.ServerStandIn;
import dw.ebook.entity.EBookAllBooksListEntity;
import dw.ebook.entity.GoogleOrderResponse;
import dw.ebook.presenter.callback.DwCallback;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookSharedPreferenceUtil;
import dw.ebook.util.EBookUrlConfig;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final NetworkDP networkDP = new NetworkDP();

    @BeforeClass
    public static void startServer() throws Exception {
        // @BeforeClass runs this once before any test here, so all tests share the one server and
        // whatever it keeps between requests.
        ServerStandIn.start();
    }

    @Before
    public void setUp() {
        // The URLs are reset for every test because some tests overwrite static fields of
        // EBookUrlConfig through reflection.
        EBookUrlConfig.setEnvironment(EbookEnvironment.Prod());
        // The preference helper needs a Context before saveString or getString can work under
        // Robolectric.
        EBookSharedPreferenceUtil.setContext(RuntimeEnvironment.getApplication());
        // the presenters' main-thread delivery, run in place so the test can wait on it
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Drops the main-thread scheduler handler so it does not outlive this test.
        RxAndroidPlugins.reset();
    }

    @Test
    public void aStaleTokenIsReplacedAndTheRequestSentAgain() {
        // Seeds an access token the server should refuse, so the books request must go through the
        // refresh path.
        EBookSharedPreferenceUtil.saveString(EBookConstants.ACCESS_TOKEN, "stale");

        // blockingFirst waits for the first emission, so the reply, and any token refresh made
        // before it, is done when it returns.
        JsonObject reply = networkDP.get(EBookUrlConfig.getBaseUrl(), "books", EBookValue.getBooks("101", "", "")).blockingFirst();
        EBookAllBooksListEntity books = new Gson().fromJson(reply.toString(), EBookAllBooksListEntity.class);

        assertEquals("E0000", books.getCode());
        assertFalse(books.getData().isEmpty());
        String token = EBookSharedPreferenceUtil.getString(EBookConstants.ACCESS_TOKEN);
        assertNotEquals("stale", token);
        // After the refresh, both stored tokens are expected to hold the same new value.
        assertEquals(token, EBookSharedPreferenceUtil.getString(EBookConstants.REFRESH_TOKEN));
    }

    @Test
    public void serverErrorsReachTheCaller() {
        // A business error comes back as a normal JSON body carrying an error code and a message,
        // not as an exception.
        JsonObject reply = networkDP.post(EBookUrlConfig.getBaseUrl(), "get_google_order", EBookValue.getGoogleOrder("no.such.product", "102")).blockingFirst();
        GoogleOrderResponse order = new Gson().fromJson(reply.toString(), GoogleOrderResponse.class);
        assertEquals("E0002", order.getCode());
        assertFalse(order.getMsg().isEmpty());

        // A path the server does not serve gives a non-2xx status. Retrofit's Rx adapter turns
        // that into an HttpException, which blockingFirst throws.
        assertThrows(HttpException.class, () -> networkDP.get(EBookUrlConfig.getBaseUrl(), "no_such_endpoint", EBookValue.getToken()).blockingFirst());
    }

    @Test
    public void theModelsReportAnHttpErrorAsAFailure() {
        // The callbacks may run on other threads, hence a thread-safe list that waitFor can read
        // while they add to it.
        List<String> got = new CopyOnWriteArrayList<>();
        new EBookMyBookStoreListModel().params("", "", "", "", "", "", "", "", "").execute(failures(got));
        // Points the token endpoint at a path that does not exist, so the token model's request
        // fails with 404.
        ReflectionHelpers.setStaticField(EBookUrlConfig.class, "PORT_TOKEN", "https://emag-api.prod.example/none/");
        new EBookTokenModel().params("", "", "", "", "").execute(failures(got));
        // waitFor keeps polling until the supplier gives non-null, here until both callbacks have
        // reported.
        assertEquals(Arrays.asList("HTTP 404", "HTTP 404"), waitFor(() -> got.size() == 2 ? got : null));
        // Restores the token URL that was replaced above.
        EBookUrlConfig.setEnvironment(EbookEnvironment.Prod());
    }

    @Test
    public void aBookmarkIsAddedUnderTheCurrentUser() {
        String uid = EBookConstants.UID;
        // The add request reads the user id from this static field, so "30010" is swapped in for
        // the call and the old value is put back right after.
        EBookConstants.UID = "30010";
        networkDP.post(EBookUrlConfig.getBaseUrl(), "add_book_marks", EBookValue.getAddMarkParams("10104", "10104-1")).blockingFirst();
        EBookConstants.UID = uid;
        // Reads the bookmarks back from a separate endpoint that lists each one with its owner's
        // uid.
        JsonObject list = networkDP.get("https://login-api.dev.example/wanqihui/ebook/", "bookmark.php", Map.of("book_id", "10104")).blockingFirst();
        JsonObject mark = null;
        // Keeps the last entry whose article_id is "10104-1", so other bookmarks of the same book
        // do not affect the check.
        for (JsonElement m : list.getAsJsonArray("data")) {
            mark = "10104-1".equals(m.getAsJsonObject().get("article_id").getAsString()) ? m.getAsJsonObject() : mark;
        }
        assertEquals("30010", mark.get("uid").getAsString());
    }

    /**
     * Records each failure message, and the word "success" for any success, so an unexpected
     * success shows up as a wrong list element.
     */
    private static <T> DwCallback<T> failures(List<String> got) {
        return new DwCallback<T>() {
            @Override
            public void onSuccess(T result) {
                got.add("success");
            }

            @Override
            public void onFailure(String msg) {
                got.add(msg);
            }
        };
    }
}
