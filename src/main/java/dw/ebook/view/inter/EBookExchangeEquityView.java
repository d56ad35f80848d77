/*
 * Receives the list of MySubscriptionItemBean entries to show, or a network failure.
 */
package dw.ebook.view.inter;

import dw.ebook.entity.MySubscriptionItemBean;

import java.util.List;

public interface EBookExchangeEquityView extends BaseView {
    void setExchangeEquityList(List<MySubscriptionItemBean> data);

    void setNetError();
}
