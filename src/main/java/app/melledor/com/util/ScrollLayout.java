/*
 * ScrollView whose scrolling is off until setCanScroll(true). While it is off, the view neither
 * intercepts nor consumes touches, so they fall through to the parent. mCanScroll starts false, so
 * a new instance does not scroll.
 */
package app.melledor.com.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可关闭滚动的 ScrollView：关闭时触摸交给父布局（DidiLayout 拖动面板）
 */
public class ScrollLayout extends ScrollView {
    private boolean mCanScroll;

    public ScrollLayout(Context context) {
        super(context);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}
