// Stand-in for the android-wheel library, which Maven Central does not serve: a small working
// replacement with the members this app calls.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * A vertical picker. It draws the current item's text in a band across the middle, with its
 * neighbours fading out above and below (as many rows as setVisibleItems asks for). Dragging
 * up or down moves the current item one step per row height; a tap on a neighbour selects it.
 * Every change of the current item, by drag or by setCurrentItem, is reported to the changing
 * listeners as (wheel, old index, new index).
 */
public class WheelView extends View {

    private static final int TEXT_COLOR_CURRENT = 0xFF333333;
    private static final int TEXT_COLOR_OTHER = 0xFF888888;
    private static final int BAND_COLOR = 0x14000000;
    private static final int LINE_COLOR = 0xFFCCCCCC;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;

    private TextPaint textPaint;
    private Paint bandPaint;
    private Paint linePaint;
    private int itemHeight;
    private int touchSlop;

    private float downY;
    private float lastY;
    private boolean dragging;
    /** How far the rows are drawn off their resting place during a drag, in pixels. */
    private float dragOffset;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        bandPaint = new Paint();
        bandPaint.setColor(BAND_COLOR);
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        itemHeight = Math.round(textPaint.getTextSize() * 2.2f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** Shows the adapter's items; the current item is kept, or moved to the last item if the list got shorter. */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        currentItem = Math.max(0, Math.min(currentItem, itemCount() - 1));
        dragOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (kept within the items); tells the changing listeners if it changed. */
    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        // An out-of-range index is clamped to the nearest item, whereas the real WheelView, when
        // not cyclic, ignores such an index and keeps the current item.
        index = Math.max(0, Math.min(index, count - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private int itemCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private CharSequence itemText(int index) {
        // Only the item text is drawn, whereas the real WheelView draws the views its adapter
        // builds for each item, so custom item layouts do not appear here.
        CharSequence text = viewAdapter.getItemText(index);
        return text == null ? "" : text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (int i = 0; i < itemCount(); i++) {
            widest = Math.max(widest, textPaint.measureText(itemText(i).toString()));
        }
        int width = (int) Math.ceil(widest) + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        float centerY = centerY();
        float bandTop = centerY - itemHeight / 2f;
        float bandBottom = centerY + itemHeight / 2f;
        canvas.drawRect(left, bandTop, right, bandBottom, bandPaint);
        canvas.drawLine(left, bandTop, right, bandTop, linePaint);
        canvas.drawLine(left, bandBottom, right, bandBottom, linePaint);

        int count = itemCount();
        if (count == 0) {
            return;
        }
        canvas.save();
        canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        float x = (left + right) / 2f;
        int available = Math.max(0, right - left - itemHeight / 2);
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + dragOffset;
            float rows = Math.abs(y - centerY) / itemHeight;
            textPaint.setColor(rows < 0.5f ? TEXT_COLOR_CURRENT : TEXT_COLOR_OTHER);
            textPaint.setAlpha(Math.max(60, 255 - Math.round(rows * 255f / (half + 1))));
            CharSequence text = TextUtils.ellipsize(itemText(index), textPaint, available,
                    TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), x, y + baseline, textPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    dragOffset += event.getY() - lastY;
                    stepWithDrag();
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Settle on the row nearest the band.
                    if (Math.abs(dragOffset) > itemHeight / 2f) {
                        // Release settles at once, with no fling or scroll animation, unlike the
                        // real WheelView, which keeps scrolling and then eases onto the nearest
                        // item.
                        setCurrentItem(currentItem - (int) Math.signum(dragOffset));
                    }
                } else {
                    int rows = Math.round((event.getY() - centerY()) / itemHeight);
                    if (rows != 0) {
                        setCurrentItem(currentItem + rows);
                    } else {
                        performClick();
                    }
                }
                dragOffset = 0;
                dragging = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                dragging = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Turns whole rows of drag into item changes; a drag down shows earlier items. */
    private void stepWithDrag() {
        int last = itemCount() - 1;
        while (dragOffset >= itemHeight && currentItem > 0) {
            dragOffset -= itemHeight;
            setCurrentItem(currentItem - 1);
        }
        while (dragOffset <= -itemHeight && currentItem < last) {
            dragOffset += itemHeight;
            setCurrentItem(currentItem + 1);
        }
        float limit = itemHeight / 2f;
        if (currentItem == 0 && dragOffset > limit) {
            dragOffset = limit;
        }
        if (currentItem >= last && dragOffset < -limit) {
            dragOffset = -limit;
        }
    }
}
