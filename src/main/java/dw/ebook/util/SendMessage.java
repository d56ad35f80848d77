package dw.ebook.util;

import dw.ebook.model.EbookEventModel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * What the e-book module tells JavaScript. Each call is posted on EventBus as an EbookEventModel named
 * after the method; RNEBookManager.onEvent hands it to dw.ebook.rn.SendMessage, which emits it as a
 * device event with its map. Tracking events carry {e_c: category, e_a: event, e_n: params}.
 */
public class SendMessage {
    private static SendMessage instance;

    private SendMessage() {
    }

    public static SendMessage getInstance() {
        if (instance == null) {
            instance = new SendMessage();
        }
        return instance;
    }

    /** The module was left. */
    public void funFinish() {
        post("funFinish", new HashMap<String, Object>());
    }

    /** The user has to log in in the app. */
    public void funLogin() {
        post("funLogin", new HashMap<String, Object>());
    }

    /** The user has to bind a phone number in the app. */
    public void funBindPhone() {
        post("funBindPhone", new HashMap<String, Object>());
    }

    /** The app opens the wallet's payment page at url. */
    public void goPayPage(String url) {
        Map<String, Object> message = new HashMap<>();
        message.put("url", url);
        post("goPayPage", message);
    }

    public void sendDataTracking(String event, Map<String, Object> params) {
        Map<String, Object> message = new HashMap<>();
        message.put("e_a", event);
        message.put("e_n", params);
        post("sendDataTracking", message);
    }

    public void sendDataTracking(String category, String event, Map<String, Object> params) {
        Map<String, Object> message = new HashMap<>();
        message.put("e_c", category);
        message.put("e_a", event);
        message.put("e_n", params);
        post("sendDataTracking", message);
    }

    private void post(String eventName, Map<String, Object> message) {
        EventBus.getDefault().post(new EbookEventModel(eventName, message));
    }
}
