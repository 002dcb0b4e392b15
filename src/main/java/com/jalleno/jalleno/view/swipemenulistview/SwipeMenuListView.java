/*
 * Turns every list row into a swipeable row with a button menu. setAdapter wraps the adapter in
 * MenuAdapter, which puts each adapter view in a MenuRow beside the buttons SwipeMenuCreator
 * supplied. A touch runs in steps over shared fields: each ACTION_DOWN goes through touchDown,
 * which records the start, picks the touched row and closes any other open row; moves are tested
 * by startSwipe until it sets mSwiping; then onTouchEvent drags that row and, on release, snaps it
 * fully open or shut. A row's position is held in mOffset and applied by MenuRow.setOffset.
 */
package com.jalleno.jalleno.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 可侧滑的ListView：每一行显示适配器自己的View，按设置的方向横向滑动时露出SwipeMenuCreator为这一行创建的菜单；
 * 点击菜单项回调OnMenuItemClickListener，回调返回false时菜单关闭。
 */
public class SwipeMenuListView extends ListView {
    // 1：向左滑动，菜单在行的右侧；-1：向右滑动，菜单在行的左侧
    public static final int DIRECTION_LEFT = 1;

    private int mSwipeDirection = DIRECTION_LEFT;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    /**
     * Pixels a finger may travel before a move counts as a swipe.
     */
    private final int mSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private float mDownX;
    private float mDownY;
    /**
     * The touched row's offset at ACTION_DOWN, so a drag continues from where the row was: open at
     * -200 and dragged 50 pixels right, it goes to -150.
     */
    private int mDownOffset;
    // 手指按下的行和当前打开菜单的行
    private MenuRow mTouchRow;
    private MenuRow mOpenRow;
    /**
     * True from the move that starts a swipe until ACTION_UP or ACTION_CANCEL; while true the row
     * takes every event.
     */
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setSwipeDirection(int direction) {
        this.mSwipeDirection = direction;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Each row the list gets is a MenuRow, while item, id, count and observer calls go to the
        // given adapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN always passes through here, even when a child takes the touch, so touchDown
        // runs for every gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mSwiping && startSwipe(ev)) {
            // Returning true sends ACTION_CANCEL to the child and routes later events to
            // onTouchEvent with mSwiping already set.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // When no child took ACTION_DOWN, later moves skip onInterceptTouchEvent and arrive only
        // here, so the swipe is detected here too.
        if (action == MotionEvent.ACTION_MOVE && !mSwiping && startSwipe(ev)) {
            // 列表自己不再处理这次触摸（按下状态、点击、长按）
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!mSwiping) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Down offset plus horizontal travel; setOffset clamps the result to the menu width.
            mTouchRow.setOffset(mDownOffset + (int) (ev.getX() - mDownX));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mSwiping = false;
            // 拉出超过一半时打开菜单，否则关闭
            if (Math.abs(mTouchRow.mOffset) * 2 > mTouchRow.mMenuWidth) {
                // With a 200-pixel menu swiped left, -120 gives 240 > 200 and opens at -200; -90
                // gives 180 and closes.
                mTouchRow.setOffset(mSwipeDirection == DIRECTION_LEFT ? -mTouchRow.mMenuWidth : mTouchRow.mMenuWidth);
                mOpenRow = mTouchRow;
            } else {
                mTouchRow.setOffset(0);
            }
        }
        return true;
    }

    private void touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        // pointToPosition gives -1 off any row, and getChildAt returns null outside the visible
        // children, so a miss leaves no touched row.
        View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
        mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
        // 按到别的行时关闭已打开的菜单
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.setOffset(0);
        }
        // Keeps only the touched row, and only while it is open; any other open row was just
        // closed.
        mOpenRow = mTouchRow != null && mTouchRow.mOffset != 0 ? mTouchRow : null;
        mDownOffset = mTouchRow == null ? 0 : mTouchRow.mOffset;
    }

    /**
     * 横向移动超过阈值且大于纵向移动时开始滑动；关闭的行只在打开菜单的方向上开始滑动
     */
    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // On a closed row the drag must also go the opening way: with DIRECTION_LEFT a rightward
        // dx makes dx * 1 > 0 and is refused.
        if (mTouchRow == null || mTouchRow.mMenuWidth == 0 || Math.abs(dx) <= mSlop || Math.abs(dx) <= Math.abs(dy)
                || (mDownOffset == 0 && dx * mSwipeDirection > 0)) {
            return false;
        }
        mSwiping = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    public interface OnMenuItemClickListener {
        /**
         * @return false：关闭菜单；true：菜单保持打开
         */
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * 一行：适配器的View在上面，菜单在它旁边（行外），滑动时两者一起平移
     */
    private class MenuRow extends FrameLayout {
        private View mContentView;
        private LinearLayout mMenuView;
        /**
         * Sum of the items' widths; 0 without items, so startSwipe never swipes such a row.
         */
        private int mMenuWidth;
        private int mOffset;

        MenuRow(Context context) {
            super(context);
        }

        void bind(final int position, View contentView, final SwipeMenu menu) {
            removeAllViews();
            mContentView = contentView;
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            mMenuView = new LinearLayout(getContext());
            mMenuWidth = 0;
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                ImageView itemView = new ImageView(getContext());
                itemView.setBackgroundDrawable(item.getBackground());
                itemView.setImageDrawable(item.getIcon());
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A listener returning true keeps the menu open; with no listener every
                        // tap closes it.
                        if (mMenuItemClickListener == null
                                || !mMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            setOffset(0);
                        }
                    }
                });
                mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
            addView(mMenuView, new LayoutParams(mMenuWidth, LayoutParams.MATCH_PARENT,
                    mSwipeDirection == DIRECTION_LEFT ? Gravity.RIGHT : Gravity.LEFT));
            // A recycled row may have been left open, so each bind starts it closed.
            setOffset(0);
        }

        void setOffset(int offset) {
            if (mSwipeDirection == DIRECTION_LEFT) {
                // Left swipes keep mOffset in [-W, 0] and translate the menu by mOffset + W: with
                // W = 200 and offset -50 the menu shows its first 50 pixels.
                mOffset = Math.max(-mMenuWidth, Math.min(0, offset));
                mMenuView.setTranslationX(mOffset + mMenuWidth);
            } else {
                mOffset = Math.max(0, Math.min(mMenuWidth, offset));
                mMenuView.setTranslationX(mOffset - mMenuWidth);
            }
            mContentView.setTranslationX(mOffset);
        }
    }

    /**
     * 把适配器的每个View包进一个MenuRow，其余都交给原适配器
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            this.mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView == null ? new MenuRow(getContext()) : (MenuRow) convertView;
            // The wrapped adapter gets back its own previous view from inside the row, never the
            // MenuRow.
            View content = mAdapter.getView(position, convertView == null ? null : row.mContentView, parent);
            // create is not told the position, so each row's menu is built without knowing its
            // row.
            SwipeMenu menu = new SwipeMenu();
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            row.bind(position, content, menu);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers sit on the wrapped adapter, so its notifyDataSetChanged reaches the list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
