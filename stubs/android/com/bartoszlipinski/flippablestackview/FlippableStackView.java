// Stand-in for FlippableStackView (com.bartoszlipinski.flippablestackview): a plain ViewPager that
// shows the pages its adapter gives, one at a time, opening on the top card of the stack (the
// adapter's last page); the stack look and its animation are left out.
package com.bartoszlipinski.flippablestackview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class FlippableStackView extends ViewPager {

    public FlippableStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up the stack of numberOfStacked pages. Only the count is used here: that many pages
     * are kept beside the current one, so a page keeps its state while others are shown. The
     * orientation, the scales, the overlap and the gravity shape the stack's look, which this
     * stand-in does not draw.
     */
    public void initStack(int numberOfStacked, StackPageTransformer.Orientation orientation,
                          float currentPageScale, float topStackedScale, float overlapFactor,
                          StackPageTransformer.Gravity gravity) {
        setOffscreenPageLimit(numberOfStacked);
    }

    /**
     * The top card is the adapter's last page, so the stack opens there.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null && adapter.getCount() > 0) {
            setCurrentItem(adapter.getCount() - 1, false);
        }
    }
}
