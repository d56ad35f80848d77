/*
 * Shows the DW common-problem layout, installs a title listener whose callbacks are empty, and,
 * when EBookConstants.TYPE is non-empty, rewrites six TextViews by replacing one fixed phrase with
 * another.
 */
package dw.ebook.view.fragment;

import android.text.TextUtils;
import android.widget.TextView;

import dw.ebook.R;
import dw.ebook.util.EBookConstants;
import dw.ebook.view.view.EBookTitleView;

/**
 * 常见问题页面
 */
public class EBookDWCommonProblemFragment extends EBookBaseFragment {

    public EBookDWCommonProblemFragment() {
        setrId(R.layout.ebook_fragment_common_prpblem_dw);
    }
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView tv5;
    TextView tv6;

    @Override
    public void initFragment() {
        ((EBookTitleView) getRootView().findViewById(R.id.directory_details_title)).setOnTitleClickListener(
                new EBookTitleView
                        .OnTitleClickListener() {
                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onBackClick() {
                    }
                });

        // With an empty or null TYPE, the texts keep the layout's wording, though the listener
        // above is already installed.
        if(TextUtils.isEmpty(EBookConstants.TYPE)) {
            return;
        } else {
            tv1 = (TextView) getRootView().findViewById(R.id.ebook_tv1);
            tv2= (TextView) getRootView().findViewById(R.id.ebook_tv2);
            tv3 = (TextView) getRootView().findViewById(R.id.ebook_tv3);
            tv4= (TextView) getRootView().findViewById(R.id.ebook_tv4);
            tv5= (TextView) getRootView().findViewById(R.id.ebook_tv5);
            tv6= (TextView) getRootView().findViewById(R.id.ebook_tv6);

            toDWText(tv1);
            toDWText(tv2);
            toDWText(tv3);
            toDWText(tv4);
            toDWText(tv5);
            toDWText(tv6);

        }
    }

    /**
     * Reads the current text, swaps every occurrence of the first literal for the second with
     * String.replace, which does no regex matching, and writes the result back; text without the
     * phrase is set back unchanged, and converting to String drops any spans.
     */
    public void toDWText(TextView textView) {
        String text = textView.getText().toString();
        text = text.replace("示例报", "样本网");
        textView.setText(text);
    }
}
