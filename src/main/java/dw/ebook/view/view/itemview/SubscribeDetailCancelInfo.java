/*
 * Builds the detail-page block for a cancelled subscription: getView inflates a fresh layout,
 * fills its text fields from a SubscribeDetails bean, picks the payment-ID label from the bean's
 * payment code, and shows or hides the cancel button. The caller supplies the click listener and
 * attaches the returned view; this LinearLayout only provides the Context.
 */
package dw.ebook.view.view.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dw.ebook.R;
import dw.ebook.entity.SubscribeDetailBean;

/**
 * 我的订阅(详情页Item订阅信息 状态为取消)
 */

public class SubscribeDetailCancelInfo extends LinearLayout{
    private Context context;
    /**
     * These are reassigned on every getView call, so they refer to the children of the most
     * recently returned view only.
     */
    private TextView orderCreateTime,orderIdKey,orderId,nature,plan,payChannel,btn_cancel,walletIdKey,walletId;

    public SubscribeDetailCancelInfo(Context context){
        super(context);
        this.context = context;
    }

    /**
     * 订单支付方式: 1 01钱包  2 苹果内购  3 谷歌支付
     */
    public View getView(String payType,SubscribeDetailBean.SubscribeDetails details,OnClickListener onClickListener){
        View view = LayoutInflater.from(context).inflate(R.layout.view_subscribed_detail_cancel, null);
        nature = view.findViewById(R.id.nature);
        plan = view.findViewById(R.id.plan);
        payChannel = view.findViewById(R.id.payChannel);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        orderCreateTime = view.findViewById(R.id.orderCreateTime);
        orderIdKey = view.findViewById(R.id.orderIdKey);
        orderId = view.findViewById(R.id.orderId);
        walletIdKey = view.findViewById(R.id.walletIdKey);
        walletId = view.findViewById(R.id.walletId);

        //如果是苹果内购则不显示取消订阅按钮
        if("2".equals(payType)||"2".equals(details.getOrder_pay_pay())){
            btn_cancel.setVisibility(View.GONE);
        }else{
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setOnClickListener(onClickListener);
        }

        // Codes other than "1", "2" or "3" leave the label as inflated, while the wallet number is
        // still filled in below.
        if("1".equals(details.getOrder_pay_pay())){
            walletIdKey.setText(context.getResources().getString(R.string.order_01_wallet_pay_id));
        }else if("2".equals(details.getOrder_pay_pay())){
            walletIdKey.setText(context.getResources().getString(R.string.order_apple_wallet_pay_id));
        }else if("3".equals(details.getOrder_pay_pay())){
            walletIdKey.setText(context.getResources().getString(R.string.order_google_wallet_pay_id));
        }

        nature.setText(details.getOrder_nature());
        plan.setText(details.getOrder_plan());
        payChannel.setText(details.getOrder_pay());
        orderCreateTime.setText(details.getOrder_created_at());
        orderId.setText(details.getOrder_no());
        walletId.setText(details.getOrder_wallet_no());
        return view;
    }
}
