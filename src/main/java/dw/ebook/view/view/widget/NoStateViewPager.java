package dw.ebook.view.view.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that keeps no saved state: its owner rebuilds the pages and the position each time,
 * so nothing from an earlier instance is restored over them.
 */
public class NoStateViewPager extends ViewPager {

    public NoStateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The super call is required by View; its state is dropped.
        super.onSaveInstanceState();
        return null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(AbsSavedState.EMPTY_STATE);
    }
}
