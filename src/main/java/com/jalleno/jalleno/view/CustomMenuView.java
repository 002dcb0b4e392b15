/*
 * Menu panel that inflates a list layout into itself and shows the caller's strings through a
 * TextAdapter. Row i is paired by index with the fixed code itemsValue[i], so a tap passes both
 * the code and the label to the OnSelectListener. showText tracks the label of the last
 * preselected or tapped row. init must be called before the list exists, since the constructors
 * only keep the context.
 */
package com.jalleno.jalleno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.adapter.TextAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomMenuView extends RelativeLayout implements ViewBaseAction {
    private OnSelectListener mOnSelectListener;
    private String mSelectedValue;
    private ListView mListView;
    private TextAdapter adapter;
    private List<String> items = new ArrayList<String>();
    /**
     * Codes for rows 0 to 5; the item list passed to init needs no more than six entries for every
     * row to have a code.
     */
    private final String itemsValue[] = {"1", "2", "3", "4", "5", "6"};
    /**
     * Label returned by getShowText; it keeps this initial value until a row is preselected or
     * tapped while a listener is set.
     */
    private String showText = "item1";
    private Context mContext;

    public CustomMenuView(Context context) {
        super(context);
        this.mContext = context;
    }

    public CustomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CustomMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public String getShowText() {
        return showText;
    }

    public void init(List<String> strResult) {
        // The field refers to the caller's list itself, and the adapter and the click handler both
        // read labels from it by position.
        items = strResult;

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_distance, this, true);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.choosearea_bg_mid));
        mListView = (ListView) findViewById(R.id.listView);
        adapter = new TextAdapter(mContext, items, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
        adapter.setTextSize(16);
        // When a code is preselected, its index in itemsValue marks that row without an adapter
        // notification, because the adapter is attached to the list only afterwards.
        if (mSelectedValue != null) {
            for (int i = 0; i < itemsValue.length; i++) {
                if (itemsValue[i].equals(mSelectedValue)) {
                    adapter.setSelectedPositionNoNotify(i);
                    showText = items.get(i);
                    break;
                }
            }
        }
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // showText changes only when a listener is registered, so taps before
                // setOnSelectListener leave it unchanged.
                if (mOnSelectListener != null) {
                    showText = items.get(position);
                    mOnSelectListener.getValue(itemsValue[position], items.get(position));
                }
            }
        });

    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        public void getValue(String value, String showText);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }
}
