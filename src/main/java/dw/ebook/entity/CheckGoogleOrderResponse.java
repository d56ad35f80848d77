package dw.ebook.entity;

/**
 * The check_google_subscriptions reply: with code E0000, order_status tells whether the purchase
 * was accepted.
 */
public class CheckGoogleOrderResponse {

    private String code;
    private String msg;
    private boolean order_status;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isOrder_status() {
        return order_status;
    }
}
