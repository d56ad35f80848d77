package dw.ebook.entity;

/**
 * The get_google_order reply: code E0000 carries the new order's number.
 */
public class GoogleOrderResponse {

    private String code;
    private String msg;
    private String order_no;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrder_no() {
        return order_no;
    }
}
