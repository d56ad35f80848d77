/*
 * Carries one entry of the user's subscriptions: the source's title, cover image, tag and id,
 * whether the subscription is in effect, an equity flag, device and order strings, and an optional
 * nested SubscribeDetailsBean with plan, product, dates and auto-renew. Every accessor returns or
 * sets the raw field with no defaults, so unset strings and the nested bean read as null, and
 * unset flags and id as false and 0.
 */
package dw.ebook.entity;

/**
 * 我的订阅板块实体类
 */
public class MySubscriptionItemBean {

    private String source_title;
    private String source_cover_img;
    private String source_tag;
    /**
     * Primitive, so a value never set reads as false rather than null.
     */
    private boolean is_subscribe_effective;
    private SubscribeDetailsBean subscribe_details;
    /**
     * Numeric here, while SubscribeDetailsBean keeps its own id as a String.
     */
    private int id;
    private String source_id;
    private boolean equity_status;

    public boolean isEquity_status() {
        return equity_status;
    }

    public void setEquity_status(boolean equity_status) {
        this.equity_status = equity_status;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    /**
     * Declared after its accessors; field position has no effect in Java, so devices and order
     * belong to the class like the fields above.
     */
    private String devices;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    private String order;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getSource_title() {
        return source_title;
    }

    public void setSource_title(String source_title) {
        this.source_title = source_title;
    }

    public String getSource_cover_img() {
        return source_cover_img;
    }

    public void setSource_cover_img(String source_cover_img) {
        this.source_cover_img = source_cover_img;
    }

    public String getSource_tag() {
        return source_tag;
    }

    public void setSource_tag(String source_tag) {
        this.source_tag = source_tag;
    }

    /**
     * Accessor names keep the is_ prefix from the field, giving isIs_subscribe_effective and, in
     * the nested class, isIs_auto_renew.
     */
    public boolean isIs_subscribe_effective() {
        return is_subscribe_effective;
    }

    public void setIs_subscribe_effective(boolean is_subscribe_effective) {
        this.is_subscribe_effective = is_subscribe_effective;
    }

    public SubscribeDetailsBean getSubscribe_details() {
        return subscribe_details;
    }

    public void setSubscribe_details(SubscribeDetailsBean subscribe_details) {
        this.subscribe_details = subscribe_details;
    }

    /**
     * Static nested class, so it can be created without an outer MySubscriptionItemBean instance.
     */
    public static class SubscribeDetailsBean {

        private String products_plan_id;
        /**
         * Start and end dates are kept as unparsed strings; any date comparison needs the caller
         * to parse them.
         */
        private String subscribe_start_date;
        private String subscribe_end_date;

        public String getDevices() {
            return devices;
        }

        public void setDevices(String devices) {
            this.devices = devices;
        }

        /**
         * Separate from the outer devices field; the two are not linked and can hold different
         * values.
         */
        private String devices;
        private boolean is_auto_renew;
        private String subscribe_info;
        private String id;
        private String product_id;

        public String getProducts_plan_id() {
            return products_plan_id;
        }

        public void setProducts_plan_id(String products_plan_id) {
            this.products_plan_id = products_plan_id;
        }

        public String getSubscribe_info() {
            return subscribe_info;
        }

        public void setSubscribe_info(String subscribe_info) {
            this.subscribe_info = subscribe_info;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }


        public boolean isIs_auto_renew() {
            return is_auto_renew;
        }

        public void setIs_auto_renew(boolean is_auto_renew) {
            this.is_auto_renew = is_auto_renew;
        }

        public String getSubscribe_start_date() {
            return subscribe_start_date;
        }

        public void setSubscribe_start_date(String subscribe_start_date) {
            this.subscribe_start_date = subscribe_start_date;
        }

        public String getSubscribe_end_date() {
            return subscribe_end_date;
        }

        public void setSubscribe_end_date(String subscribe_end_date) {
            this.subscribe_end_date = subscribe_end_date;
        }
    }
}
