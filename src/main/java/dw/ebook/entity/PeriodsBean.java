/*
 * Holds one purchasable period of a product as a plain mutable data holder with no logic: each
 * field has a getter and setter that read or write it directly. Field names keep their snake_case
 * spelling, so a mapper that binds JSON keys to fields by name, as Gson does by default, fills
 * them from keys spelled the same way. Trial and subscription flags live in the nested
 * ProductIsTrialPeriodBean, and its own nested DetailBean carries the free-day count.
 */
package dw.ebook.entity;

/**
 * Every value here is kept as a String, including price and day counts, so a caller doing
 * arithmetic must parse it and handle null for a key that was absent.
 */
public class PeriodsBean {
    private String duration_product_id;
    private String duration_google_product_id;
    private String duration_hk_product_id;
    private String duration_hk_plan_id;
    private String duration_type_id;
    private String duration_info;
    private String duration_price_type;
    /**
     * Held as text, not a number, so nothing here rounds or parses it; compared as strings, values
     * order lexically, e.g. "10" sorts before "9".
     */
    private String duration_price;
    private String duration_days;
    /**
     * Null when the source omits it, so a caller reaching into
     * getProduct_is_trial_period().getDetail() must check both levels.
     */
    private ProductIsTrialPeriodBean product_is_trial_period;

    public String getDuration_product_id() {
        return duration_product_id;
    }

    public void setDuration_product_id(String duration_product_id) {
        this.duration_product_id = duration_product_id;
    }

    public String getDuration_google_product_id() {
        return duration_google_product_id;
    }

    public void setDuration_google_product_id(String duration_google_product_id) {
        this.duration_google_product_id = duration_google_product_id;
    }

    public String getDuration_hk_product_id() {
        return duration_hk_product_id;
    }

    public void setDuration_hk_product_id(String duration_hk_product_id) {
        this.duration_hk_product_id = duration_hk_product_id;
    }

    public String getDuration_hk_plan_id() {
        return duration_hk_plan_id;
    }

    public void setDuration_hk_plan_id(String duration_hk_plan_id) {
        this.duration_hk_plan_id = duration_hk_plan_id;
    }

    public String getDuration_type_id() {
        return duration_type_id;
    }

    public void setDuration_type_id(String duration_type_id) {
        this.duration_type_id = duration_type_id;
    }

    public String getDuration_info() {
        return duration_info;
    }

    public void setDuration_info(String duration_info) {
        this.duration_info = duration_info;
    }

    public String getDuration_price_type() {
        return duration_price_type;
    }

    public void setDuration_price_type(String duration_price_type) {
        this.duration_price_type = duration_price_type;
    }

    public String getDuration_price() {
        return duration_price;
    }

    public void setDuration_price(String duration_price) {
        this.duration_price = duration_price;
    }

    public String getDuration_days() {
        return duration_days;
    }

    public void setDuration_days(String duration_days) {
        this.duration_days = duration_days;
    }

    public ProductIsTrialPeriodBean getProduct_is_trial_period() {
        return product_is_trial_period;
    }

    public void setProduct_is_trial_period(ProductIsTrialPeriodBean product_is_trial_period) {
        this.product_is_trial_period = product_is_trial_period;
    }

    /**
     * A static nested class, so it can be created without a PeriodsBean; its primitive booleans
     * default to false, so an absent flag reads the same as an explicit false.
     */
    public static class ProductIsTrialPeriodBean {
        private boolean is_free;
        private DetailBean detail;
        private boolean is_subscribe;
        private String is_subscribe_detail;

        /**
         * The getter is named isIs_… because the field itself starts with is_, and the bean-style
         * prefix is added on top.
         */
        public boolean isIs_subscribe() {
            return is_subscribe;
        }

        public void setIs_subscribe(boolean is_subscribe) {
            this.is_subscribe = is_subscribe;
        }

        public String getIs_subscribe_detail() {
            return is_subscribe_detail;
        }

        public void setIs_subscribe_detail(String is_subscribe_detail) {
            this.is_subscribe_detail = is_subscribe_detail;
        }

        public boolean isIs_free() {
            return is_free;
        }

        public void setIs_free(boolean is_free) {
            this.is_free = is_free;
        }

        public DetailBean getDetail() {
            return detail;
        }

        public void setDetail(DetailBean detail) {
            this.detail = detail;
        }

        /**
         * Holds the free-trial day count as text, e.g. "7", or null when absent.
         */
        public static class DetailBean {
            private String duration_free_days;

            public String getDuration_free_days() {
                return duration_free_days;
            }

            public void setDuration_free_days(String duration_free_days) {
                this.duration_free_days = duration_free_days;
            }
        }
    }
}
