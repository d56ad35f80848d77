package dw.ebook.entity;

/**
 * The products reply for do=payment: the order number and, in data, the wallet's bearer token.
 */
public class WalletTokenBean {

    private String order_no;
    private String data;

    public String getOrder_no() {
        return order_no;
    }

    public String getData() {
        return data;
    }
}
