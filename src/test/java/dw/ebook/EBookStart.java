package dw.ebook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.liulishuo.filedownloader.services.FileDownloadService;

import dw.ebook.billing.BillingClientLifecycle;
import dw.ebook.rn.RNEBookManager;
import dw.ebook.rn.SendMessage;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.view.activity.EBookMainActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Enters the e-book module as JavaScript does (RNEBookManager.jumpEBook with a user and a route)
 * and waits on the main looper for what the server's answers show; the tests' shared waits and view finders.
 */
public final class EBookStart {

    /** The intent jumpEBook starts for user uid (null: no user) and route pathValue + id. */
    public static Intent jump(String uid, String pathValue, String id) {
        manager().jumpEBook(user(uid), "", JavaOnlyMap.of("pathValue", pathValue, "id", id));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent loginCompleteWithUser starts once user uid has logged in. */
    public static Intent login(String uid) {
        manager().loginCompleteWithUser(user(uid));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static RNEBookManager manager() {
        RNEBookManager manager = new RNEBookManager(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        // no JavaScript here to send tracking events to
        EventBus.getDefault().unregister(manager);
        SendMessage.myContext = null;
        return manager;
    }

    /** The user JavaScript hands in (uid null: none). */
    public static JavaOnlyMap user(String uid) {
        return uid == null ? null : JavaOnlyMap.of("uid", uid, "username", "Ann", "headimg", "", "isBindPhone", true);
    }

    public static ActivityController<EBookMainActivity> start(String uid, String pathValue, String id) {
        return Robolectric.buildActivity(EBookMainActivity.class, jump(uid, pathValue, id)).setup();
    }

    /** A second jumpEBook to the running (singleTask) activity. */
    public static void again(ActivityController<EBookMainActivity> activity, String pathValue, String id) {
        activity.pause().newIntent(jump("u-1", pathValue, id)).resume();
    }

    /**
     * On the subscribe page of source 102: picks three months and pays through Google Play, whose real client answers
     * billing unavailable here; then reports the purchase with token itself, as Google Play would.
     */
    public static void googlePlayPays(String token) {
        tap("3 months");
        View pay = waitFor(() -> shown(top(), R.id.tv_go_pay));
        pay.performClick();
        // the order is made; the button is live again once the billing client has answered
        waitFor(() -> pay.hasOnClickListeners() ? true : null);
        Purchase purchase;
        try {
            purchase = new Purchase("{\"productId\":\"ebook.102.quarter\",\"purchaseToken\":\"" + token
                    + "\",\"packageName\":\"com.hk01.news_app\",\"acknowledged\":false,\"purchaseState\":1}", "");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        BillingClientLifecycle.getInstance(RuntimeEnvironment.getApplication()).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(purchase));
    }

    // ---- waiting: the test runs the main looper; the server answers and downloads on other threads ----

    /** Runs the main looper's tasks that are due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every 20 ms of real time runs the main looper (tick 0: its due tasks; else tick ms of its clock) until check
     * gives something other than null or false, for up to ms; gives that, or null.
     */
    public static <T> T poll(long ms, long tick, Supplier<T> check) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            if (tick == 0) {
                idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tick));
            }
            T found = check.get();
            if (found != null && !Boolean.FALSE.equals(found)) {
                return found;
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What check gives within 30 s (see poll); fails naming what if nothing. */
    public static <T> T waitFor(String what, long tick, Supplier<T> check) {
        T found = poll(30000, tick, check);
        if (found == null) {
            fail("not shown: " + what);
        }
        return found;
    }

    public static void waitFor(String what, BooleanSupplier shown) {
        waitFor(what, 0, shown::getAsBoolean);
    }

    public static <T> T waitFor(Supplier<T> check) {
        return waitFor("a value", 0, check);
    }

    /** FileDownloader's service, made and started if the app asked for it (Robolectric only records it); else null. */
    public static ServiceController<FileDownloadService.SharedMainProcessService> downloadService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started == null || !started.getComponent().getClassName().equals(FileDownloadService.SharedMainProcessService.class.getName())) {
            return null;
        }
        return Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 0);
    }

    // ---- finding and tapping views ----

    /** The first view under root, depth first, that matches and, if shown is set, is shown; or null. */
    public static View find(View root, boolean shown, Predicate<View> match) {
        if (root == null || shown && !root.isShown()) {
            return null;
        }
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), shown, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text view under root with that text (a shown one if shown is set), or null. */
    public static TextView text(View root, String text, boolean shown) {
        return (TextView) find(root, shown, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The shown text view under root with that text, or null. */
    public static TextView text(View root, String text) {
        return text(root, text, true);
    }

    /** The shown text view under root whose text starts with start, or null. */
    public static TextView find(View root, String start) {
        return (TextView) find(root, true, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(start));
    }

    /** The shown view under root with that id, or null. */
    public static View shown(View root, int id) {
        return find(root, true, v -> v.getId() == id);
    }

    /** The view of the e-book page on top of the module's stack. */
    public static View top() {
        return FragmentStackManager.peek().getView();
    }

    /** Taps view, or its nearest parent that takes clicks, then runs the main looper. */
    public static void tap(View view) {
        while (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Waits for a shown text starting with text on the top page and taps it. */
    public static void tap(String text) {
        View view = waitFor(() -> find(top(), text));
        tap(view);
    }

    /** Waits for a shown view with that id on the top page and taps it. */
    public static void tapId(int id) {
        View view = waitFor(() -> shown(top(), id));
        tap(view);
    }

    public static void close(ActivityController<EBookMainActivity> activity) {
        activity.pause().stop().destroy();
        FragmentStackManager.clear();
    }
}
