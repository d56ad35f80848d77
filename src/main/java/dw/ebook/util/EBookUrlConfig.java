/*
 * Holds the service base addresses as static strings filled from an environment by setEnvironment;
 * every getter returns an empty string until that call succeeds.
 */
package dw.ebook.util;

import dw.ebook.model.EbookEnvironment;

public class EBookUrlConfig {
    private static String PORT_TOKEN = "";
    private static String BASE_URL = "";
    private static String BASE_URL_API = "";
    public static String resultBackUrl = "payment_callback?status=";
    private static String WALLET_DOMAIN = "";

    public EBookUrlConfig() {
    }

    public static void setEnvironment(EbookEnvironment environment) {
        if (environment != null) {
            // The domain is wrapped in an https scheme with a trailing slash, and BASE_URL appends
            // v1/ to it, so BASE_URL_API holds the same value.
            PORT_TOKEN = String.format("https://%s/", environment.getDomain());
            BASE_URL = PORT_TOKEN + "v1/";
            BASE_URL_API = BASE_URL;
            WALLET_DOMAIN = String.format("https://%s/", environment.getWalletDomain());
        } else {
            try {
                // A null environment only prints a stack trace, and the previous values stay in
                // place.
                throw new Exception("Invalid Ebook env");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static String getPortToken() {
        return PORT_TOKEN;
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static String getBaseUrlApi() {
        return BASE_URL_API;
    }

    public static String getWalletBaseUrl() {
        return WALLET_DOMAIN;
    }

}
