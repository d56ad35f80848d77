/*
 * Holds the string tags for store screens and fragments, in two groups: the store-list fragments,
 * and the detail, webview and subscription-detail screens. The fields are public and non-final, so
 * any code can reassign a tag.
 */
package dw.ebook.constants;

public class FrgConstant {

    //store
    public static String BOOKSTORE_LIST_UI = "eBookBookStoreListUI";
    public static String MORE_BOOKS_FRG = "eBookAllBooksListFragment2";
    public static String MY_EXCHANGE_EQUITY_FRG = "myExchangeEquityFragment";
    public static String MY_SUBSCRIPTION_FRG = "mySubscriptionFragment";
    public static String SUBSCRIBE_FRG = "eBookSubscribeFragment";

    public static String DETAILS_UI = "eBookDirectoryDetailsUI";
    public static String WEBVIEW_FRG = "webviewFragment";
    public static String SUBSCRIPTION_DETAIL = "subscriptionDetailFragment";


}
