/*
 * Drives RNEBookManager through a ReactTestContext the way JavaScript would, then checks the
 * device events it sends back and the e-book screens it opens. Each test calls jumpEBook and
 * catches the intent it starts on the Robolectric application. It then builds EBookMainActivity
 * from that intent with a chosen install channel: "OtherAPP" leads to the wallet order flow,
 * "GooglePlayStore" to Google Play purchases. Screens are tapped and polled through the EBookStart
 * helpers until views, dialogs or events appear. The fragment stack is static and cleared before
 * each test, and each manager is taken off the default EventBus after it.
 */
package dw.ebook.rn;

import static dw.ebook.EBookStart.find;
import static dw.ebook.EBookStart.idle;
import static dw.ebook.EBookStart.tap;
import static dw.ebook.EBookStart.tapId;
import static dw.ebook.EBookStart.top;
import static dw.ebook.EBookStart.user;
import static dw.ebook.EBookStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.hk01.news_app.testing.ReactTestContext;

import dw.ebook.EBookStart;
import dw.ebook.R;
import dw.ebook.ServerStandIn;
import dw.ebook.util.EBookSharedPreferenceUtil;
import dw.ebook.util.EBookUrlConfig;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.view.activity.EBookMainActivity;
import dw.ebook.view.activity.EBookRecordActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The e-book's account tab, subscribe and pay, subscriptions and exchanged items, as JavaScript drives them. */
@RunWith(RobolectricTestRunner.class)
public class RNEBookManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ReactTestContext react;
    private RNEBookManager manager;
    private ActivityController<EBookMainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, so all tests share the server.
        ServerStandIn.start();
    }

    @Before
    public void setUp() {
        // The stack is held statically, so fragments from an earlier test would otherwise still be
        // on top.
        FragmentStackManager.clear();
        react = new ReactTestContext();
        // A new manager per test, bound to this test's React context so the device events it sends
        // can be read back.
        manager = new RNEBookManager(react.context);
    }

    @Test
    public void walletOrderReachesJavaScriptAndASuccessfulPaymentSaysSubscribed() throws Exception {
        enter("OtherAPP", user("30001"), "payment", "102");
        tap("3 months");
        tapId(R.id.tv_go_pay);
        // The supplier gives null until the first goPayPage event has arrived, so waitFor keeps
        // polling and then returns that event's url.
        String url = waitFor(() -> react.deviceEvents("goPayPage").isEmpty() ? null : react.deviceEvents("goPayPage").get(0).getString("url"));
        // The url is the failure message, so an unexpected address shows in the report.
        assertTrue(url, url.startsWith("https://wallet.prod.example/api/v2.3/subscription/entry?order_no="));
        // The subscribe tap must also have sent a tracking event whose e_n map names the button.
        assertTrue(react.deviceEvents("sendDataTracking").stream().anyMatch(e -> "subscribe".equals(e.getMap("e_n").getString("button"))));

        // the wallet declines every payment: the test pays the order by its own call first
        open("https://emag-api.prod.example/__admin/pay?" + url.substring(url.indexOf("order_no=")));
        // HttpURLConnection follows the redirects, so back is the address the wallet ends on after
        // its hops. For example, ".../subscription/entry?order_no=N" becomes
        // ".../subscription/pay?order_no=N&result=success" before any redirect.
        String back = open(url.replace("entry?", "pay?") + "&result=success");
        // Plays the call JavaScript makes once the payment page closes, passing the final return
        // URL.
        manager.paymentCompleteWithUrl(back);
        // The manager starts an intent for the result; this hands it to the running activity
        // through onNewIntent.
        deliverStarted();
        // dialogTitle gives null until a dialog with a title is showing, so this waits for the
        // result dialog.
        assertEquals("Subscribed", waitFor(() -> dialogTitle()));
    }

    @Test
    public void payingWithNoPhoneBoundAsksTheApp() {
        JavaOnlyMap user = user("30006");
        // With isBindPhone false, tapping pay must ask the app to bind a phone and must not open
        // the payment page.
        user.putBoolean("isBindPhone", false);
        enter("OtherAPP", user, "payment", "102");
        tapId(R.id.tv_go_pay);
        waitFor(() -> react.deviceEvents("funBindPhone").isEmpty() ? null : true);
        assertTrue(react.deviceEvents("goPayPage").isEmpty());
    }

    @Test
    public void aFailedPaymentOffersARetry() {
        enter("OtherAPP", user("30002"), "payment", "102");
        // A callback URL with status=fail, sent without any order having been made.
        manager.paymentCompleteWithUrl("https://emag-api.prod.example/v1/payment_callback?status=fail&order_no=x");
        deliverStarted();
        waitFor(() -> dialogTitle());
        // The failure dialog must carry the retry button's text.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialog_button_retry)) != null);
    }

    @Test
    public void aGooglePlayPurchaseConfirmedByTheServerSaysSubscribed() {
        googlePurchase("30003", "token-1");
        assertEquals("Subscribed", waitFor(() -> dialogTitle()));
    }

    @Test
    public void aGooglePlayPurchaseTheServerDoesNotConfirmOffersARetry() {
        // An empty purchase token is one the server does not confirm.
        googlePurchase("30004", "");
        waitFor(() -> dialogTitle());
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialog_button_retry)) != null);
    }

    @Test
    public void mySubscriptionsListsOneAndItsDetailCancelsIt() {
        googlePurchase("30005", "token-5");
        waitFor(() -> dialogTitle());
        // The dialog is dismissed so the taps that follow reach the activity's views.
        ShadowDialog.getLatestDialog().dismiss();
        // Leaves the payment page for the tab bar.
        controller.get().onBackPressed();
        tapId(R.id.navigation_account);
        tapId(R.id.user_subscribe);
        // The list row shows a renewal line, so this text appearing means the new subscription has
        // been loaded.
        waitFor(() -> find(top(), "Renews on") );
        tap("City Monthly");
        waitFor(() -> find(top(), "Auto-renewing subscription"));
        tapId(R.id.btn_cancel);
        // Confirms the cancel in the dialog that btn_cancel opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.ebook_dialog_is_ok_this).performClick();
        waitFor(() -> find(top(), "Cancelled, valid until"));
    }

    @Test
    public void theAccountTabLogsInSwitchesAndOpensItsPages() {
        // No user is given, so the account tab starts in its logged-out state.
        enter("GooglePlayStore", null, "account", "");
        tapId(R.id.user_subscribe);
        tapId(R.id.btn_login);
        // Both the subscribe row and the login button are expected to ask the app to log in,
        // giving two funLogin events.
        assertEquals(2, waitFor(() -> react.deviceEvents("funLogin").size() == 2 ? 2 : null).intValue());

        tapId(R.id.user_wifi_download_switch);
        // Each switch tap is expected to store "1" under its own preference key.
        assertEquals("1", EBookSharedPreferenceUtil.getString("use_wifi"));
        tapId(R.id.user_push_switch);
        assertEquals("1", EBookSharedPreferenceUtil.getString("ebook_news"));
        tapId(R.id.user_book_record);
        // getNextStartedActivity takes the intent off the shadow's queue, so the record page must
        // be the next activity started.
        assertEquals(EBookRecordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tapId(R.id.user_common_problem);
        assertEquals("EBookWebViewFragment", FragmentStackManager.peek().getClass().getSimpleName());

        controller.get().onBackPressed();
        // Lets the fragment pop caused by the back press finish before the stack is peeked.
        idle();
        assertEquals("EBookBookStoreListUI", FragmentStackManager.peek().getClass().getSimpleName());
        controller.get().onBackPressed();
        // A back press on the store list leaves the module, which must be reported exactly once as
        // funFinish.
        waitFor(() -> react.deviceEvents("funFinish").isEmpty() ? null : true);
        assertEquals(1, react.deviceEvents("funFinish").size());
    }

    @Test
    public void exchangedItemsOpenTheirSeries() throws Exception {
        // Gives the server an exchanged item of source 103 for this account before the tab loads
        // its list.
        open("https://emag-api.prod.example/__admin/redeem?accountId=1544044&sourceId=103&end_date=2030-12-31");
        enter("GooglePlayStore", user("1544044"), "account", "");
        tapId(R.id.user_exchange_equity);
        waitFor(() -> find(top(), "Science Digest"));
        tap("Science Digest");
        // Tapping the item opens its series list on top of the stack.
        assertEquals("EBookAllBooksListFragment2", FragmentStackManager.peek().getClass().getSimpleName());
    }

    @Test
    public void aServerErrorOnEachListOffersAReload() {
        enter("GooglePlayStore", user("1544044"), "account", "");
        // Every later request to the base URL now hits a missing path, so both lists fail.
        ReflectionHelpers.setStaticField(EBookUrlConfig.class, "BASE_URL", "https://emag-api.prod.example/none/");
        tapId(R.id.user_subscribe);
        // Polls until the error layout, with its reload, becomes visible.
        waitFor(() -> top().findViewById(R.id.lay_error).getVisibility() == View.VISIBLE ? true : null);
        controller.get().onBackPressed();
        tapId(R.id.user_exchange_equity);
        waitFor(() -> top().findViewById(R.id.lay_error).getVisibility() == View.VISIBLE ? true : null);
    }

    @Test
    public void jumpingWithNoParamsOpensTheModule() {
        // Even with null params, jumpEBook must still start the main activity.
        manager.jumpEBook(user("30007"), "", null);
        assertEquals(EBookMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @After
    public void tearDown() {
        // The manager sits on the process-wide default EventBus; left there, it would still
        // receive events posted in later tests.
        EventBus.getDefault().unregister(manager);
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    private void googlePurchase(String uid, String token) {
        // Channel "GooglePlayStore" picks the Google Play flow, and path "payment" with id "102"
        // opens the plan page.
        enter("GooglePlayStore", user(uid), "payment", "102");
        // In the tests above, a non-empty token is confirmed by the server and an empty one is
        // not.
        EBookStart.googlePlayPays(token);
    }

    /**
     * Order matters here. jumpEBook starts the intent; the intent is then taken from the
     * application shadow, given the channel extra, and used to build and resume the activity.
     */
    private void enter(String channel, JavaOnlyMap user, String path, String id) {
        manager.jumpEBook(user, "", JavaOnlyMap.of("pathValue", path, "id", id));
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("install_channel", channel);
        controller = Robolectric.buildActivity(EBookMainActivity.class, intent).setup();
        // Runs pending main-looper work so the first fragment is shown.
        idle();
        if (path.equals("payment")) {
            // On the payment page the plans arrive from the network, so the test waits for the "3
            // months" option.
            waitFor(() -> find(top(), "3 months"));
        }
    }

    private void deliverStarted() {
        controller.newIntent(shadowOf(app).getNextStartedActivity());
    }

    private static String open(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // getResponseCode sends the request and follows same-protocol redirects, after which
        // getURL gives the final address.
        c.getResponseCode();
        return c.getURL().toString();
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returning null keeps waitFor polling, whether no dialog exists yet or the last one has
        // already closed.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // A dialog without a txt_title view also gives null.
        TextView title = dialog.findViewById(R.id.txt_title);
        return title == null ? null : title.getText().toString();
    }
}
