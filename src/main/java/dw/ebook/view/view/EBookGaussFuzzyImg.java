package dw.ebook.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The cover shown behind an issue's header. It shows its image as it is, without blurring.
 */
public class EBookGaussFuzzyImg extends ImageView {

    public EBookGaussFuzzyImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
