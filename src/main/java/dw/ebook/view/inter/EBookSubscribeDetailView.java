/*
 * Receives subscription details or a network error, and a cancel outcome flag.
 */
package dw.ebook.view.inter;

import dw.ebook.entity.SubscribeDetailBean;

public interface EBookSubscribeDetailView extends BaseView {
    void setDetails(SubscribeDetailBean.SubscribeDetails details);

    void setNetError();

    void cancelSubscribe(boolean flag);
}
