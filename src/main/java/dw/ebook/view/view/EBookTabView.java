/*
 * Lays out one centred 15sp TextView per title across a horizontal LinearLayout and marks the
 * chosen tab by text colour alone. The tabs list mirrors the child views: init fills both in the
 * same order, so an index in the list is also a tab's position, and select recolours by walking
 * that list. A click recolours before the callback runs, so the callback already sees its tab in
 * the press colour.
 */
package dw.ebook.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dw.ebook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs built from their titles. The first tab starts chosen; a tap chooses its tab
 * and reports its position and text view.
 */
public class EBookTabView extends LinearLayout {

    private final List<TextView> tabs = new ArrayList<>();

    public interface OnTabClick {
        void action(int position, TextView tv);
    }

    public EBookTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces any tabs from an earlier call.
     */
    public void init(String[] titles, final OnTabClick onTabClick) {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < titles.length; i++) {
            // Each listener captures its own copy of the index, so a tap reports the tab it
            // belongs to.
            final int position = i;
            final TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (onTabClick != null) {
                        onTabClick.action(position, tv);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly: three titles each get a third of the
            // width.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tv);
        }
        select(0);
    }

    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(getResources().getColor(i == position ? R.color.press : R.color.normal));
        }
    }
}
