/*
 * Bundles a payer id, a merchant account id, a completion redirect URL, a lng string and a
 * subscription plan id, each behind a plain getter and setter with no checks.
 */
package dw.ebook.entity;

public class WalletParams {
    /**
     * An int, unlike the String ids elsewhere, so an unset id reads 0 rather than null and callers
     * cannot tell an unset id from zero.
     */
    private int payerId;
    private String merchantAccountId;
    private String completeRedirectUrl;
    private String lng;
    private int subscriptionPlanId;

    public int getPayerId() {
        return payerId;
    }

    public void setPayerId(int payerId) {
        this.payerId = payerId;
    }

    public String getMerchantAccountId() {
        return merchantAccountId;
    }

    public void setMerchantAccountId(String merchantAccountId) {
        this.merchantAccountId = merchantAccountId;
    }

    public String getCompleteRedirectUrl() {
        return completeRedirectUrl;
    }

    public void setCompleteRedirectUrl(String completeRedirectUrl) {
        this.completeRedirectUrl = completeRedirectUrl;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getSubscriptionPlanId() {
        return subscriptionPlanId;
    }

    public void setSubscriptionPlanId(int subscriptionPlanId) {
        this.subscriptionPlanId = subscriptionPlanId;
    }
}
