package dw.ebook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;

import dw.ebook.rn.RNEBookManager;
import dw.ebook.rn.SendMessage;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.view.activity.EBookMainActivity;

import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Enters the e-book module as JavaScript does (RNEBookManager.jumpEBook with a user and a route)
 * and waits on the main looper for what the server's answers show.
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

    private static JavaOnlyMap user(String uid) {
        return uid == null ? null : JavaOnlyMap.of("uid", uid, "username", "Ann", "headimg", "", "isBindPhone", true);
    }

    public static ActivityController<EBookMainActivity> start(String uid, String pathValue, String id) {
        return Robolectric.buildActivity(EBookMainActivity.class, jump(uid, pathValue, id)).setup();
    }

    /** A second jumpEBook to the running (singleTask) activity. */
    public static void again(ActivityController<EBookMainActivity> activity, String pathValue, String id) {
        activity.pause().newIntent(jump("u-1", pathValue, id)).resume();
    }

    public static void waitFor(String what, BooleanSupplier shown) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shown.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("not shown: " + what);
    }

    /** The shown text view under root with that text, or null. */
    public static TextView text(View root, String text) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void close(ActivityController<EBookMainActivity> activity) {
        activity.pause().stop().destroy();
        FragmentStackManager.clear();
    }
}
