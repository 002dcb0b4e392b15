/*
 * Lists strings as plain TextViews built in code and tracks one selected row. A tap on a row
 * records its position, redraws the list so only that row gets the selected background, then tells
 * the optional listener. Callers can preset the selection without a redraw and change the text
 * size before rows are bound.
 */
package com.jalleno.jalleno.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 一行一个文字的列表适配器，选中的行用选中的背景绘制，其余行用普通的背景。
 */
public class TextAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private int mSelectedDrawable;
    private int mNormalDrawable;
    private float mTextSize = 14;
    /**
     * -1 matches no row, so nothing is highlighted until a tap or a preset.
     */
    private int mSelectedPosition = -1;
    private OnItemClickListener mOnItemClickListener;
    private View.OnClickListener mClickListener;

    public TextAdapter(Context context, List<String> list, int selectedDrawable, int normalSelectorDrawable) {
        this.mContext = context;
        this.mList = list;
        this.mSelectedDrawable = selectedDrawable;
        this.mNormalDrawable = normalSelectorDrawable;
        // One listener is shared by every row; the row's position comes from its tag.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedPosition = (Integer) view.getTag();
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, mSelectedPosition);
                }
            }
        };
    }

    public void setTextSize(float textSize) {
        this.mTextSize = textSize;
    }

    /**
     * Does not redraw; the new highlight shows at the next notifyDataSetChanged or rebind.
     */
    public void setSelectedPositionNoNotify(int position) {
        this.mSelectedPosition = position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(mContext);
            // 12 dp turned into pixels, e.g. density 2.0 gives 24 px on each side.
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setOnClickListener(mClickListener);
        }
        // Set on every bind, not only on creation, because a recycled view must report its new
        // position when tapped.
        view.setTag(position);
        view.setText(mList.get(position));
        view.setTextSize(mTextSize);
        view.setBackgroundResource(position == mSelectedPosition ? mSelectedDrawable : mNormalDrawable);
        return view;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
