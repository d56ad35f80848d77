package dw.ebook.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dw.ebook.ServerStandIn;
import dw.ebook.entity.EBookAllBooksListEntity;
import dw.ebook.entity.GoogleOrderResponse;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookSharedPreferenceUtil;
import dw.ebook.util.EBookUrlConfig;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final NetworkDP networkDP = new NetworkDP();

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    @Before
    public void setUp() {
        EBookUrlConfig.setEnvironment(EbookEnvironment.Prod());
        EBookSharedPreferenceUtil.setContext(RuntimeEnvironment.getApplication());
        // the presenters' main-thread delivery, run in place so the test can wait on it
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
    }

    @Test
    public void aStaleTokenIsReplacedAndTheRequestSentAgain() {
        EBookSharedPreferenceUtil.saveString(EBookConstants.ACCESS_TOKEN, "stale");

        JsonObject reply = networkDP.get(EBookUrlConfig.getBaseUrl(), "books", EBookValue.getBooks("101", "", "")).blockingFirst();
        EBookAllBooksListEntity books = new Gson().fromJson(reply.toString(), EBookAllBooksListEntity.class);

        assertEquals("E0000", books.getCode());
        assertFalse(books.getData().isEmpty());
        String token = EBookSharedPreferenceUtil.getString(EBookConstants.ACCESS_TOKEN);
        assertNotEquals("stale", token);
        assertEquals(token, EBookSharedPreferenceUtil.getString(EBookConstants.REFRESH_TOKEN));
    }

    @Test
    public void serverErrorsReachTheCaller() {
        JsonObject reply = networkDP.post(EBookUrlConfig.getBaseUrl(), "get_google_order", EBookValue.getGoogleOrder("no.such.product", "102")).blockingFirst();
        GoogleOrderResponse order = new Gson().fromJson(reply.toString(), GoogleOrderResponse.class);
        assertEquals("E0002", order.getCode());
        assertFalse(order.getMsg().isEmpty());

        assertThrows(HttpException.class, () -> networkDP.get(EBookUrlConfig.getBaseUrl(), "no_such_endpoint", EBookValue.getToken()).blockingFirst());
    }
}
