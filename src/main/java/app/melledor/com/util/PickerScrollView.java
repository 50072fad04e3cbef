/*
 * Draws a vertical wheel of Pickers with the selected item centred, and lets the user drag it. The
 * selected index and the drag offset mMoveLen together decide where each row is drawn.
 * onTouchEvent moves the selection each time the offset passes half a row. On release it reports
 * the selection to both listeners and animates the offset back to zero. In cyclic mode the indices
 * wrap around; otherwise dragging stops at either end.
 */
package app.melledor.com.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动，停下后居中的一项为选中项
 */
public class PickerScrollView extends View {
    /**
     * The height is split into this many equal rows, so a 500px view gets 100px rows.
     */
    private static final int VISIBLE_ITEMS = 5;

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }

    private List<Pickers> mDataList = new ArrayList<>();
    /**
     * With an empty list this stays 0, and drawing and touch handling return early.
     */
    private int mCurrentSelected;
    // 拖动的偏移，向下为正
    private float mMoveLen;
    private float mLastY;
    private boolean mCyclic;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mBackAnimator;
    private onSelectListener mSelectListener;
    private OnItemSelectedListener mItemSelectedListener;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    public void setData(List<Pickers> data) {
        mDataList = data == null ? new ArrayList<Pickers>() : data;
        // Keeps the current index where possible and clamps it when the list shrinks, e.g. index 7
        // with 5 items becomes 4.
        mCurrentSelected = Math.max(0, Math.min(mCurrentSelected, mDataList.size() - 1));
        invalidate();
    }

    public void setSelected(int index) {
        // Also drops the drag offset, so the chosen item is drawn exactly centred.
        mCurrentSelected = Math.max(0, Math.min(index, mDataList.size() - 1));
        mMoveLen = 0;
        invalidate();
    }

    public int getCurrentSelected() {
        return mCurrentSelected;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    private float itemHeight() {
        return getHeight() / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mDataList.size();
        float itemH = itemHeight();
        if (size == 0 || itemH <= 0) {
            return;
        }
        float maxText = itemH * 0.5f;
        float centerY = getHeight() / 2f;
        // half is 3, so seven rows (i from -3 to 3) are drawn. The extra row at each edge keeps
        // rows that slide in during a drag from showing a gap.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentSelected + i;
            if (mCyclic) {
                // The double modulo keeps negative indices in range: with size 4, index -1 gives
                // ((-1 % 4) + 4) % 4 = 3.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            // For example, with 100px rows a row drawn 150px from the centre gets scale 1 -
            // 150/300 = 0.5. Its text is then 0.8 of full size and its alpha is 60 + 97 = 157.
            float y = centerY + i * itemH + mMoveLen;
            // 离中心越远字越小越淡
            float scale = Math.max(0, 1 - Math.abs(y - centerY) / (itemH * half));
            mPaint.setTextSize(maxText * (0.6f + 0.4f * scale));
            mPaint.setColor(scale > 0.8f ? 0xFF333333 : 0xFF999999);
            mPaint.setAlpha((int) (60 + 195 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs on y, instead of
            // putting the baseline there.
            canvas.drawText(mDataList.get(index).getShowConetnt(), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty() || getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mBackAnimator != null) {
                    mBackAnimator.cancel();
                }
                // Keeps a scrolling parent from taking over the gesture once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                float itemH = itemHeight();
                // Dragging down by more than half a row selects the previous item and takes one
                // row off the offset; with 100px rows, an offset of 130 becomes 30. The loops
                // repeat for fast moves that cross several rows.
                while (mMoveLen > itemH / 2 && (mCyclic || mCurrentSelected > 0)) {
                    mCurrentSelected = (mCurrentSelected - 1 + mDataList.size()) % mDataList.size();
                    mMoveLen -= itemH;
                }
                while (mMoveLen < -itemH / 2 && (mCyclic || mCurrentSelected < mDataList.size() - 1)) {
                    mCurrentSelected = (mCurrentSelected + 1) % mDataList.size();
                    mMoveLen += itemH;
                }
                // 不循环时到头不再拖出
                mMoveLen = Math.max(-itemH / 2, Math.min(itemH / 2, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reported before the snap-back, since only the offset animates and the index is
                // already final.
                performSelect();
                // A new ACTION_DOWN cancels this animation, so the next drag continues from the
                // offset where it stopped.
                mBackAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
                mBackAnimator.setDuration(150);
                mBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mMoveLen = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                mBackAnimator.start();
                break;
        }
        return true;
    }

    /**
     * Both listeners may be set; the index-based one is called first.
     */
    private void performSelect() {
        if (mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(mCurrentSelected);
        }
        if (mSelectListener != null) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }
}
