/*
 * A FrameLayout whose last visible child slides up over the others, driven by a slide offset from
 * 0 to 1. setSlideOffset clamps the offset, turns it into the panel's translationY and notifies
 * listeners; setState picks a target offset and animates toward it. onInterceptTouchEvent and
 * onTouchEvent decide whether a drag starts, move the offset with the finger, and on release snap
 * to the nearest of three resting states. drawChild darkens the content above the panel in
 * proportion to the offset.
 */
package app.melledor.com.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 上滑面板：最后一个子视图是面板，贴底显示，其余子视图是主内容。
 * 收起时面板只露出它的 minHeight，半展开时露出一半，展开时全部露出；
 * 面板可上下拖动，面板拉起时点主内容区域（变暗部分）触发 FadeOnClickListener。
 */
public class DidiLayout extends FrameLayout {
    /**
     * Offset of the anchored state; the snap thresholds used on release are derived from it.
     */
    private static final float ANCHOR_POINT = 0.5f;
    /**
     * Maximum alpha of the dim layer, reached at offset 1; at offset 0.5 it is (int)(0x99 × 0.5) =
     * 76.
     */
    private static final int FADE_ALPHA = 0x99;

    public enum State {
        EXPANDED, COLLAPSED, ANCHORED, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onStateChanged(View panel, State previousState, State newState);

        void onMainSlide(float slideOffset);
    }

    private State mState = State.COLLAPSED;
    // 0 收起，1 展开
    private float mSlideOffset;
    /**
     * No method here removes listeners; each one gets every slide and state change.
     */
    private final List<PanelSlideListener> mListeners = new ArrayList<>();
    private OnClickListener mFadeOnClickListener;
    private ValueAnimator mAnimator;
    private final Paint mFadePaint = new Paint();
    /**
     * Minimum finger travel in pixels before a move counts as a drag.
     */
    private final int mTouchSlop;
    /**
     * Touch-down position and the offset at that moment; moves are measured from these, so the
     * panel follows the finger without jumping.
     */
    private float mDownX, mDownY, mDownOffset;
    private boolean mDragging;

    public DidiLayout(Context context) {
        this(context, null);
    }

    public DidiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        mListeners.add(listener);
    }

    public void setFadeOnClickListener(OnClickListener listener) {
        mFadeOnClickListener = listener;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        // DRAGGING is entered only through touch, so requests for it are ignored.
        if (state == null || state == State.DRAGGING) {
            return;
        }
        // The state and listener calls change immediately, before the animation reaches the
        // target.
        changeState(state);
        float target = state == State.EXPANDED ? 1 : state == State.ANCHORED ? ANCHOR_POINT : 0;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // With no panel, or a panel no taller than its minimum height, there is nothing to
        // animate, so the offset jumps straight to the target.
        if (slideRange() == 0) {
            setSlideOffset(target);
            return;
        }
        // Starts from the current offset, so an interrupted animation continues from where the
        // panel is.
        mAnimator = ValueAnimator.ofFloat(mSlideOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void changeState(State state) {
        // Same-state calls return early, so listeners hear only real transitions.
        if (state == mState) {
            return;
        }
        State previous = mState;
        mState = state;
        for (PanelSlideListener l : mListeners) {
            l.onStateChanged(getPanel(), previous, state);
        }
    }

    /**
     * 面板隐藏（GONE）时按没有面板处理
     */
    private View getPanel() {
        View panel = getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
        return panel == null || panel.getVisibility() == GONE ? null : panel;
    }

    private int slideRange() {
        View panel = getPanel();
        // Travel in pixels: panel height minus its minimum height, e.g. 600 − 150 = 450, and never
        // negative.
        return panel == null ? 0 : Math.max(0, panel.getHeight() - panel.getMinimumHeight());
    }

    private void setSlideOffset(float offset) {
        // The clamp keeps the panel inside its travel even when a drag overshoots.
        mSlideOffset = Math.max(0, Math.min(1, offset));
        applyOffset();
        invalidate();
        for (PanelSlideListener l : mListeners) {
            l.onPanelSlide(getPanel(), mSlideOffset);
            l.onMainSlide(mSlideOffset);
        }
    }

    private void applyOffset() {
        View panel = getPanel();
        if (panel != null) {
            // Offset 0 pushes the panel down by the full range, leaving its minimum height
            // visible; offset 1 gives translation 0. With range 450, offset 0.5 shifts it 225 px.
            panel.setTranslationY((1 - mSlideOffset) * slideRange());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View panel = getPanel();
        if (panel != null) {
            int height = bottom - top;
            // After the normal layout the panel is pinned to the bottom edge at its measured
            // height; the offset is reapplied because the range depends on the panel's height,
            // which can change between layouts.
            panel.layout(panel.getLeft(), height - panel.getMeasuredHeight(), panel.getRight(), height);
            applyOffset();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        View panel = getPanel();
        if (child != panel && panel != null && mSlideOffset > 0) {
            // Alpha goes into the top byte of an otherwise black color, so the dim is black at up
            // to 0x99 opacity.
            mFadePaint.setColor((int) (FADE_ALPHA * mSlideOffset) << 24);
            // Covers the full width from the top down to the panel's current visible edge.
            canvas.drawRect(0, 0, getWidth(), panel.getTop() + panel.getTranslationY(), mFadePaint);
        }
        return result;
    }

    private boolean isOnPanel(float y) {
        View panel = getPanel();
        // Uses the translated top, so the hit area follows the panel as it slides.
        return panel != null && y >= panel.getTop() + panel.getTranslationY();
    }

    private boolean isOnMain(float y) {
        // The main area counts only when the panel is not collapsed, matching when it can be
        // dimmed and clicked.
        return getPanel() != null && !isOnPanel(y) && mState != State.COLLAPSED;
    }

    /**
     * 展开后面板里的 ScrollView 没滚到顶时，下拉交给它滚动
     */
    private static boolean canScrollUp(View view) {
        // Recurses through the panel's children; the first ScrollView found that can still scroll
        // up makes the whole check true.
        if (view instanceof ScrollView) {
            return view.canScrollVertically(-1);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownOffset = mSlideOffset;
                mDragging = false;
                // 面板拉起时主内容不接收触摸
                return isOnMain(mDownY);
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A drag starts only from a touch that began on the panel and moved beyond the
                // slop, more vertically than horizontally. When expanded, only a downward move
                // with no inner ScrollView able to scroll up counts, so upward swipes and content
                // scrolling reach the children.
                if (isOnPanel(mDownY) && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)
                        && (mState != State.EXPANDED || (dy > 0 && !canScrollUp(getPanel())))) {
                    startDrag();
                    // Returning true takes the rest of the gesture from the children, so
                    // onTouchEvent receives the later moves.
                    return true;
                }
                break;
        }
        return false;
    }

    private void startDrag() {
        mDragging = true;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        changeState(State.DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownOffset = mSlideOffset;
                mDragging = false;
                // Claims the gesture when it starts on the panel or on the dimmed area, so later
                // moves and the release arrive here.
                return isOnPanel(mDownY) || isOnMain(mDownY);
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Covers drags that begin when no child took the down event, so the intercept path
                // never started one.
                if (!mDragging && isOnPanel(mDownY) && Math.abs(dy) > mTouchSlop) {
                    startDrag();
                }
                if (mDragging && slideRange() > 0) {
                    // Offset is measured from the down position: with range 450 and down offset 0,
                    // dragging up 225 px (dy −225) gives 0 + 225/450 = 0.5.
                    setSlideOffset(mDownOffset - dy / slideRange());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Release snaps by thresholds derived from ANCHOR_POINT: above 0.75 expands,
                    // below 0.25 collapses, anything between anchors.
                    mDragging = false;
                    // 停到最近的位置
                    setState(mSlideOffset > 1 - (1 - ANCHOR_POINT) / 2 ? State.EXPANDED
                            : mSlideOffset < ANCHOR_POINT / 2 ? State.COLLAPSED : State.ANCHORED);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && isOnMain(mDownY)
                        && mFadeOnClickListener != null) {
                    // A tap on the dimmed area with no drag fires the fade click; ACTION_CANCEL
                    // never does.
                    mFadeOnClickListener.onClick(this);
                }
                break;
        }
        // Always consumes, keeping the gesture here once it has begun.
        return true;
    }
}
