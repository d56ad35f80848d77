/*
 * Picks one of three fixed server setups and exposes its api key, domain and wallet domain. Each
 * factory (Test, Stg, Prod, initByApiKey) copies the three strings from an EbookApiServerHost
 * constant through the private constructor. No setters exist and the constructor is private, so an
 * instance is made only through these factories and never changes afterwards.
 */
package dw.ebook.model;

import android.text.TextUtils;

public class EbookEnvironment {

    private String apiKey;
    private String domain;
    private String walletDomain;

    private EbookEnvironment(EbookApiServerHost instance) {
        apiKey = instance.apiKey;
        domain = instance.domain;
        walletDomain = instance.walletDomain;
    }

    public static EbookEnvironment Test() {
        return new EbookEnvironment(EbookApiServerHost.TEST);
    }

    public static EbookEnvironment Stg() {
        return new EbookEnvironment(EbookApiServerHost.STG);
    }

    public static EbookEnvironment Prod() {
        return new EbookEnvironment(EbookApiServerHost.PROD);
    }

    /**
     * Scans the constants in declaration order and returns the first whose apiKey matches, e.g.
     * "DW_TEST" gives the TEST setup. An unknown or null key returns null, so callers must check
     * the result.
     */
    public static EbookEnvironment initByApiKey(String apiKey) {
        for (EbookApiServerHost instance : EbookApiServerHost.values()) {
            if (TextUtils.equals(apiKey, instance.apiKey)) {
                return new EbookEnvironment(instance);
            }
        }
        return null;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getDomain() {
        return domain;
    }

    public String getWalletDomain() {
        return walletDomain;
    }

    public enum EbookApiServerHost {

        /**
         * The domains carry no scheme or trailing slash, so code that builds URLs from them has to
         * add both; TEST and STG share one wallet domain.
         */
        TEST("DW_TEST", "subscriptions-api.test.example", "wallet.staging.example/api/v2.3"),
        STG("HK01_STAGING", "emag-api.staging.example", "wallet.staging.example/api/v2.3"),
        PROD("HK01_PRODUCTION", "emag-api.prod.example", "wallet.prod.example/api/v2.3");

        String apiKey;
        String domain;
        String walletDomain;

        EbookApiServerHost(String apiKey, String domain, String walletDomain) {
            this.apiKey = apiKey;
            this.domain = domain;
            this.walletDomain = walletDomain;
        }
    }
}
