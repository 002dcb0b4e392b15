/*
 * Keeps two arrays: allInfos, the full list passed in, and infos, the rows now shown. infos starts
 * as the same array and is swapped for the filter's results. getCount, getItem and getView all
 * read infos, so positions always refer to the filtered rows. The selected set is the caller's own
 * object and is read on each bind, so the caller's changes show the next time a row is drawn.
 */
package com.jalleno.jalleno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;

import com.jalleno.jalleno.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Shows a string array as checkable rows, filtered by the search text, and checks each shown row
 * whose text is in the caller's selection.
 */
public class ListMultiSelectAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private String[] allInfos;
    private String[] infos;
    private Set<String> selected;
    /**
     * Held so getView can set the list's checked state for each position.
     */
    private ListView listView;

    public ListMultiSelectAdapter(Context context, String[] infos, Set<String> selected, ListView listView) {
        this.context = context;
        this.allInfos = infos;
        this.infos = infos;
        this.selected = selected;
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
        // The list keeps checks by position, which a filter changes, so each shown row is set again.
        listView.setItemChecked(i, selected.contains(info));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // Case-sensitive substring match over the full array: with query "t", "Retail" is
                // kept and "IT" is not. A null query keeps every entry.
                List<String> found = new ArrayList<String>();
                for (String info : allInfos) {
                    if (query == null || info.contains(query)) {
                        found.add(info);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found.toArray(new String[found.size()]);
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence query, FilterResults results) {
                // The Filter class calls this on the UI thread, so the shown array is swapped
                // there just before the redraw.
                infos = (String[]) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
