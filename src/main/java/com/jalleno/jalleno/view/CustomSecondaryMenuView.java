/*
 * Builds two equal-width lists side by side from resources: the provinces from R.array.provinces
 * and, for the province at provincePosition, the cities from the matching entry of
 * R.array.province_cities. Tapping a province stores its index and refills the shared city list in
 * place; tapping a city passes both names to the listener when one is set. The index links the two
 * arrays, so province_cities needs one array reference per province, in the same order.
 */
package com.jalleno.jalleno.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.adapter.TextAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 省份 → 城市的二级菜单：左边是省份列表，右边是选中省份的城市列表，选中城市时回调OnSelectListener。
 */
public class CustomSecondaryMenuView extends LinearLayout {
    private OnSelectListener mOnSelectListener;
    private List<String> provinces;
    /**
     * The same list object the city adapter holds, so showCities changes its contents instead of
     * replacing it.
     */
    private List<String> cities = new ArrayList<String>();
    private TextAdapter cityAdapter;
    private int provincePosition = 0;

    public CustomSecondaryMenuView(Context context) {
        super(context);
        init(context);
    }

    public CustomSecondaryMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.choosearea_bg_mid);
        provinces = Arrays.asList(getResources().getStringArray(R.array.provinces));

        ListView provinceListView = new ListView(context);
        ListView cityListView = new ListView(context);
        // Width 0 with weight 1 gives each list half the row.
        addView(provinceListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(cityListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        TextAdapter provinceAdapter = new TextAdapter(context, provinces, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
        provinceAdapter.setTextSize(16);
        // The first province starts marked, matching the cities that showCities loads below.
        provinceAdapter.setSelectedPositionNoNotify(provincePosition);
        provinceListView.setAdapter(provinceAdapter);
        cityAdapter = new TextAdapter(context, cities, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
        cityAdapter.setTextSize(16);
        cityListView.setAdapter(cityAdapter);
        // Must run after cityAdapter is created, because showCities notifies it.
        showCities();

        provinceAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                provincePosition = position;
                showCities();
            }
        });
        cityAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mOnSelectListener != null) {
                    // The names are looked up at tap time, so the province is whichever was chosen
                    // last.
                    mOnSelectListener.getValue(provinces.get(provincePosition), cities.get(position));
                }
            }
        });
    }

    /**
     * 显示当前省份的城市，城市的选中状态清空
     */
    private void showCities() {
        TypedArray cityArrays = getResources().obtainTypedArray(R.array.province_cities);
        int cityArrayId = cityArrays.getResourceId(provincePosition, 0);
        // Only the resource id is needed, so the TypedArray is released before the strings are
        // loaded.
        cityArrays.recycle();
        cities.clear();
        cities.addAll(Arrays.asList(getResources().getStringArray(cityArrayId)));
        // -1 clears the city mark, since the old index would point into another province's cities.
        cityAdapter.setSelectedPositionNoNotify(-1);
        cityAdapter.notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        public void getValue(String province, String city);
    }
}
