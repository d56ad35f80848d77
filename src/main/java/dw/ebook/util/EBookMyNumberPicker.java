/*
 * NumberPicker subclass that restyles its text field as children are added. Each addView overload
 * passes the new child to updateView, which sets any EditText to text size 17 and the fixed color
 * #6495ED.
 */
package dw.ebook.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class EBookMyNumberPicker extends NumberPicker {

    /**
     * NumberPicker reads its styled attributes from context, so it must be a real one.
     */
    protected EBookMyNumberPicker(Context context) {
        super(context);
    }

    /**
     * Overriding all three addView overloads catches the input EditText whichever overload
     * NumberPicker uses to add it.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    /**
     * Non-EditText children, such as the increment buttons, are left unchanged.
     * TextView.setTextSize(float) uses sp units, so 17 means 17sp.
     */
    private void updateView(View view) {
        if (view instanceof EditText) {
            ((EditText) view).setTextSize(17);
            ((EditText) view).setTextColor(Color.parseColor("#6495ED"));
        }
    }

    public void setDividerColor(int color) {

    }

    public void setTextSize(int size) {

    }

    @Override
    public void setTextColor(int color) {

    }
}
