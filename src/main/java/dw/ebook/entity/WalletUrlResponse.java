/*
 * Holds two strings, appliactionId and subscriptionEntryUrl, with direct getters and setters; each
 * stays null unless it is set or filled from a key spelled the same way.
 */
package dw.ebook.entity;

public class WalletUrlResponse {

    private String appliactionId;
    private String subscriptionEntryUrl;

    public String getSubscriptionEntryUrl() {
        return subscriptionEntryUrl;
    }

    public void setSubscriptionEntryUrl(String subscriptionEntryUrl) {
        this.subscriptionEntryUrl = subscriptionEntryUrl;
    }

    public String getAppliactionId() {
        return appliactionId;
    }

    public void setAppliactionId(String appliactionId) {
        this.appliactionId = appliactionId;
    }
}
