/*
 * Buying callbacks: product details with a tag, a web payUrl, goGooglePay with its order and
 * product ids, the purchase result, and errors.
 */
package dw.ebook.view.inter;

import dw.ebook.entity.ProductDetails;

public interface EBookSubscribeView extends BaseView {
    void setProductDetails(ProductDetails response, String tag);

    void setNetError();

    void goWebView(String payUrl);

    void goGooglePay(String payOrderId, String gpProductId, String sourceId);

    void googlePayCallBack(boolean purchaseResult);

    void onError(String errorMsg);
}
