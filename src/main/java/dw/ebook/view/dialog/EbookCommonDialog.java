/*
 * Builds a reusable prompt through the nested Builder. Callers chain setters for the title, button
 * labels, the optional centre tip and single-button mode, then call build(), which passes the
 * builder to the private constructor. The constructor copies every builder value into the dialog's
 * own fields, so changing the builder afterwards does not affect a dialog that has already been
 * built. Those copies reach the views only in onCreate. A button click reports true or false to
 * the optional listener, and then the dialog dismisses itself.
 */
package dw.ebook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import dw.ebook.R;

/**
 * 通用提示弹窗
 */
public class EbookCommonDialog extends Dialog implements OnClickListener {

    private String title;
    private String positiveName;
    private String negativeName;
    private OnCloseListener listener;
    private String centerTip;
    /**
     * Controls only visibility in initView; the tip text is set on the view whether or not it is
     * shown.
     */
    private boolean isCenterTip = false;
    /**
     * When true, initView hides the cancel button and its divider, so confirm is the only button
     * left that reports to the listener.
     */
    private boolean isOneButton = false;

    private TextView txt_title;
    private TextView center_tip;
    private TextView ebook_dialog_is_ok_this;
    private TextView ebook_dialog_cancle;
    private View line;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    /**
     * Uses the single-argument Dialog constructor, so no theme is passed in, unlike the other
     * dialogs in this package.
     */
    private EbookCommonDialog(Builder builder) {
        super(builder.context);
        title = builder.title;
        positiveName = builder.positiveName;
        negativeName = builder.negativeName;
        listener = builder.onCloseListener;
        centerTip = builder.centerTip;
        isCenterTip = builder.isCenterTip;
        isOneButton = builder.isOneButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ebook_common_dialog);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        txt_title = this.findViewById(R.id.txt_title);
        txt_title.setText(title);

        center_tip = this.findViewById(R.id.center_tip);
        center_tip.setText(centerTip);
        if (isCenterTip) {
            center_tip.setVisibility(View.VISIBLE);
        } else {
            center_tip.setVisibility(View.GONE);
        }

        ebook_dialog_is_ok_this = this.findViewById(R.id.ebook_dialog_is_ok_this);
        ebook_dialog_is_ok_this.setOnClickListener(this);
        ebook_dialog_is_ok_this.setText(positiveName);

        ebook_dialog_cancle = this.findViewById(R.id.ebook_dialog_cancle);
        ebook_dialog_cancle.setOnClickListener(this);
        ebook_dialog_cancle.setText(negativeName);

        line = this.findViewById(R.id.line);
        if (isOneButton) {
            ebook_dialog_cancle.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            ebook_dialog_cancle.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {

        // The listener sees the dialog while it is still showing, because dismiss runs after the
        // callback.
        if (v.getId() == R.id.ebook_dialog_cancle) {
            if (listener != null) {
                listener.onClick(this, false);
            }
            this.dismiss();
        } else if (v.getId() == R.id.ebook_dialog_is_ok_this) {
            if (listener != null) {
                listener.onClick(this, true);
            }
            this.dismiss();
        }

    }

    /**
     * 生成的构建者
     *
     */
    public static class Builder {
        private String title;
        private String positiveName;
        private String negativeName;
        private OnCloseListener onCloseListener;
        private String centerTip;
        /**
         * Both flags default to false, which gives a two-button dialog with no centre tip unless
         * they are set.
         */
        private boolean isCenterTip;
        private boolean isOneButton;

        /**
         * Handed to the Dialog super constructor when build() runs.
         */
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveName(String positiveName) {
            this.positiveName = positiveName;
            return this;
        }

        public Builder setNegativeName(String negativeName) {
            this.negativeName = negativeName;
            return this;
        }

        public Builder setOnCloseListener(OnCloseListener onCloseListener) {
            this.onCloseListener = onCloseListener;
            return this;
        }

        /**
         * setCenterTip alone does not show the tip; this flag must also be true.
         */
        public Builder setIsCenterTip(boolean isCenterTip) {
            this.isCenterTip = isCenterTip;
            return this;
        }

        public Builder setCenterTip(String centerTip) {
            this.centerTip = centerTip;
            return this;
        }

        public Builder setIsOneButton(boolean isOneButton) {
            this.isOneButton = isOneButton;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public EbookCommonDialog build() {
            return new EbookCommonDialog(this);
        }
    }

}
