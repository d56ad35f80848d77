package dw.ebook.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The shadow strip under a title bar; the layout gives it its shadow background and the pages
 * show or hide it as their content scrolls.
 */
public class EBookShadowLayout extends FrameLayout {

    public EBookShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
