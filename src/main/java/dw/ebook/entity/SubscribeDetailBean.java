/*
 * Groups a code and msg string, a nav_title string, and a data object holding one order's fields
 * in the inner SubscribeDetails. All members are plain get/set pairs with no checks, so any of
 * them may be null when the source leaves it out.
 */
package dw.ebook.entity;

public class SubscribeDetailBean {

    private String code;
    private String msg;
    private String nav_title;

    public String getNav_title() {
        return nav_title;
    }

    public void setNav_title(String nav_title) {
        this.nav_title = nav_title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SubscribeDetails getData() {
        return data;
    }

    public void setData(SubscribeDetails data) {
        this.data = data;
    }

    /**
     * Declared after its accessors; where a field is declared has no effect on how it is read or
     * written.
     */
    private SubscribeDetails data;

    /**
     * A non-static inner class, so each instance is bound to an enclosing SubscribeDetailBean;
     * code outside this class has to create it as outer.new SubscribeDetails().
     */
    public class SubscribeDetails {
        /**
         * Kept as a String rather than a boolean, so the caller decides which text counts as on;
         * nothing here converts it.
         */
        private String order_is_auto_renew;
        private String order_pay_pay;
        private String order_nature;
        /**
         * The creation time stays as raw text; no date parsing or time-zone handling happens in
         * this class.
         */
        private String order_created_at;
        private String order_no;
        private String order_wallet_no;
        private String order_plan;
        private String order_pay;

        public String getOrder_is_auto_renew() {
            return order_is_auto_renew;
        }

        public void setOrder_is_auto_renew(String order_is_auto_renew) {
            this.order_is_auto_renew = order_is_auto_renew;
        }

        public String getOrder_pay_pay() {
            return order_pay_pay;
        }

        public void setOrder_pay_pay(String order_pay_pay) {
            this.order_pay_pay = order_pay_pay;
        }

        public String getOrder_nature() {
            return order_nature;
        }

        public void setOrder_nature(String order_nature) {
            this.order_nature = order_nature;
        }

        public String getOrder_created_at() {
            return order_created_at;
        }

        public void setOrder_created_at(String order_created_at) {
            this.order_created_at = order_created_at;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getOrder_wallet_no() {
            return order_wallet_no;
        }

        public void setOrder_wallet_no(String order_wallet_no) {
            this.order_wallet_no = order_wallet_no;
        }

        public String getOrder_plan() {
            return order_plan;
        }

        public void setOrder_plan(String order_plan) {
            this.order_plan = order_plan;
        }

        public String getOrder_pay() {
            return order_pay;
        }

        public void setOrder_pay(String order_pay) {
            this.order_pay = order_pay;
        }
    }
}
