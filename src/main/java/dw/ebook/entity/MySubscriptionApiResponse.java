package dw.ebook.entity;

import java.util.List;

/**
 * The mysubscribe reply: code E0000 carries the subscriptions (or, with type=1, the redeemable
 * ones) in data.list; E0003 means there are none.
 */
public class MySubscriptionApiResponse {

    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<MySubscriptionItemBean> list;

        public List<MySubscriptionItemBean> getList() {
            return list;
        }
    }
}
