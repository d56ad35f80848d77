/*
 * Receives the subscriptions to show, or a network error instead.
 */
package dw.ebook.view.inter;

import dw.ebook.entity.MySubscriptionItemBean;

import java.util.List;

public interface EBookMySubscriptionView extends BaseView {
    void setMySubscription(List<MySubscriptionItemBean> list);

    void setNetError();
}
