// Stand-in for the SwipeMenuListView library, which Maven Central does not serve: a small
// working replacement with the members this app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows carry a menu of buttons.
 *
 * Each row the adapter returns is wrapped in a horizontal LinearLayout: child 0 is the adapter's
 * view, children 1..n are one ImageView per SwipeMenuItem (in the order the SwipeMenuCreator added
 * them), hidden until the row is swiped left or long-pressed. A swipe right, a tap outside the
 * open menu or a click on a menu button closes it again. A click on button i calls
 * OnMenuItemClickListener.onMenuItemClick(adapter position, the row's menu, i).
 *
 * getAdapter() returns the adapter given to setAdapter, not the wrapper.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int IDLE = 0;    // gesture not yet decided
    private static final int SCROLL = 1;  // vertical: left to the ListView
    private static final int SWIPE = 2;   // horizontal: opens or closes a row's menu
    private static final int EAT = 3;     // the tap that closed an open menu

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnItemLongClickListener appLongClickListener;
    private MenuRow openRow;

    private int touchSlop;
    private float downX;
    private float downY;
    private int gesture = IDLE;

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A long press toggles the row's menu unless the app's own long-click listener takes it.
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (appLongClickListener != null
                        && appLongClickListener.onItemLongClick(parent, view, position, id)) {
                    return true;
                }
                // Opening a menu by long press is this stub's own addition; the real
                // SwipeMenuListView opens a row's menu only by a horizontal swipe.
                if (view instanceof MenuRow && ((MenuRow) view).hasMenu()) {
                    MenuRow row = (MenuRow) view;
                    row.setOpen(!row.open);
                    return true;
                }
                return false;
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        // Rows already on screen get the new menu now; recycled ones get it when rebound.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MenuRow) {
                MenuRow row = (MenuRow) getChildAt(i);
                row.buildMenu();
                row.setOpen(false);
            }
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        appLongClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public ListAdapter getAdapter() {
        ListAdapter adapter = super.getAdapter();
        // The real SwipeMenuListView does not override getAdapter, so there ListView hands back
        // its wrapping adapter; here the app's own adapter is returned.
        return adapter instanceof MenuAdapter ? ((MenuAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            gesture = IDLE;
            if (openRow != null && !openRow.isMenuAt(ev.getX() - openRow.getLeft(),
                    ev.getY() - openRow.getTop())) {
                openRow.setOpen(false);
                gesture = EAT;
            }
        } else if (action == MotionEvent.ACTION_MOVE && gesture == IDLE) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
                if (Math.abs(dy) >= Math.abs(dx)) {
                    gesture = SCROLL;
                } else {
                    gesture = SWIPE;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    MenuRow row = rowAt(downX, downY);
                    if (row != null && row.hasMenu()) {
                        // The menu opens or closes outright once the drag passes the touch slop,
                        // whereas the real library slides the row with the finger and animates it
                        // to rest.
                        row.setOpen(dx < 0);
                    }
                }
            }
        }
        if (gesture == SWIPE || gesture == EAT) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                gesture = IDLE;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private MenuRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    /** One list row: the adapter's view followed by the menu buttons. */
    private final class MenuRow extends LinearLayout implements View.OnClickListener {

        private SwipeMenu menu;
        private SwipeMenuCreator builtWith;
        private int position;
        private boolean open;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void bind(View content, int position) {
            this.position = position;
            if (getChildCount() == 0 || getChildAt(0) != content) {
                if (getChildCount() > 0) {
                    removeViewAt(0);
                }
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                ViewGroup.LayoutParams p = content.getLayoutParams();
                int height = p == null ? ViewGroup.LayoutParams.WRAP_CONTENT : p.height;
                // Width 0 with weight 1 lets the content take whatever width the buttons leave, so
                // an open menu narrows the content instead of sliding it aside as the real library
                // does.
                addView(content, 0, new LinearLayout.LayoutParams(0, height, 1f));
            }
            if (menu == null || builtWith != menuCreator) {
                buildMenu();
            }
            setOpen(false);
        }

        void buildMenu() {
            while (getChildCount() > 1) {
                removeViewAt(1);
            }
            builtWith = menuCreator;
            menu = new SwipeMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (SwipeMenuItem item : menu.getMenuItems()) {
                ImageView button = new ImageView(getContext());
                button.setBackground(item.getBackground());
                if (item.getIcon() != 0) {
                    button.setImageResource(item.getIcon());
                }
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setOnClickListener(this);
                int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
                addView(button, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        boolean hasMenu() {
            return getChildCount() > 1;
        }

        /** x and y are in this row's coordinates. */
        boolean isMenuAt(float x, float y) {
            return open && hasMenu() && y >= 0 && y < getHeight() && x >= getChildAt(1).getLeft();
        }

        void setOpen(boolean open) {
            if (open && openRow != null && openRow != this) {
                openRow.setOpen(false);
            }
            this.open = open;
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(open ? VISIBLE : GONE);
            }
            if (open) {
                openRow = this;
            } else if (openRow == this) {
                openRow = null;
            }
        }

        @Override
        public void onClick(View button) {
            int index = indexOfChild(button) - 1;
            setOpen(false);
            if (index >= 0 && onMenuItemClickListener != null) {
                onMenuItemClickListener.onMenuItemClick(position, menu, index);
            }
        }
    }

    /** Hands everything to the app's adapter and wraps each row view in a MenuRow. */
    private final class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter wrapped;

        MenuAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return wrapped;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View oldContent = row != null && row.getChildCount() > 0 ? row.getChildAt(0) : null;
            View content = wrapped.getView(position, oldContent, parent);
            if (row == null) {
                row = new MenuRow(parent.getContext());
            }
            row.bind(content, position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return wrapped.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return wrapped.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return wrapped.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return wrapped.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return wrapped.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return wrapped.isEmpty();
        }
    }
}
