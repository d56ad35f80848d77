/*
 * Carries one product's descriptive data and its list of purchasable periods as a mutable data
 * holder. Getters return the stored value as-is, with one exception: getSubscribe_info turns null
 * or empty into "", so callers can use it without a null check. Each period in list is a
 * PeriodsBean.
 */
package dw.ebook.entity;

import android.text.TextUtils;

import java.util.List;

public class ProductDetails {

    private String subscribe_info;
    private String product_wallet_remark;
    private String merchantAccountId;
    private boolean product_is_use;
    private String product_source_id;
    private String product_title;
    private String product_cover;
    private String product_tags;
    private String product_remark;
    /**
     * Declared with the fully qualified java.util.List while the accessors use the imported List,
     * but both name the same type. It is null until set, and setList stores the caller's list
     * reference, so later changes to that list show through getList.
     */
    private java.util.List<PeriodsBean> list;

    /**
     * TextUtils.isEmpty is true for null and for length zero, so both give ""; a string of spaces
     * is returned unchanged.
     */
    public String getSubscribe_info() {
        return TextUtils.isEmpty(subscribe_info) ? "" : subscribe_info;
    }

    public void setSubscribe_info(String subscribe_info) {
        this.subscribe_info = subscribe_info;
    }

    public String getProduct_wallet_remark() {
        return product_wallet_remark;
    }

    public void setProduct_wallet_remark(String product_wallet_remark) {
        this.product_wallet_remark = product_wallet_remark;
    }

    public String getMerchantAccountId() {
        return merchantAccountId;
    }

    public void setMerchantAccountId(String merchantAccountId) {
        this.merchantAccountId = merchantAccountId;
    }

    public boolean isProduct_is_use() {
        return product_is_use;
    }

    public void setProduct_is_use(boolean product_is_use) {
        this.product_is_use = product_is_use;
    }

    public String getProduct_source_id() {
        return product_source_id;
    }

    public void setProduct_source_id(String product_source_id) {
        this.product_source_id = product_source_id;
    }

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    public String getProduct_cover() {
        return product_cover;
    }

    public void setProduct_cover(String product_cover) {
        this.product_cover = product_cover;
    }

    public String getProduct_tags() {
        return product_tags;
    }

    public void setProduct_tags(String product_tags) {
        this.product_tags = product_tags;
    }

    public String getProduct_remark() {
        return product_remark;
    }

    public void setProduct_remark(String product_remark) {
        this.product_remark = product_remark;
    }

    public List<PeriodsBean> getList() {
        return list;
    }

    public void setList(List<PeriodsBean> list) {
        this.list = list;
    }
}
