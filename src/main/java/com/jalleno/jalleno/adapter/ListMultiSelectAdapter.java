package com.jalleno.jalleno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.jalleno.jalleno.R;

/**
 * Shows a string array as checkable rows and pre-checks the rows whose text appears in oldField.
 */
public class ListMultiSelectAdapter extends BaseAdapter {
    private Context context;
    private String[] infos;
    private String oldField;
    private ListView listView;

    public ListMultiSelectAdapter(Context context, String[] infos, String oldField, ListView listView) {
        this.context = context;
        this.infos = infos;
        this.oldField = oldField;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return infos.length;
    }

    @Override
    public Object getItem(int i) {
        return infos[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        String info = infos[i];
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_multiple_choice, null);
        }
        CheckedTextView textView = (CheckedTextView) convertView.findViewById(R.id.text_view);
        textView.setText(info);
        // This is a substring test on the raw comma-joined string. It only ever sets rows checked
        // and never clears them.
        if (oldField != null && oldField.contains(info)) {
            listView.setItemChecked(i, true);
        }
        return convertView;
    }
}
