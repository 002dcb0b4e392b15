/*
 * Lets the user pick up to five industries from a searchable, checkable list and returns them to
 * the caller as one comma-joined string. onCreate fills the majors set from the comma-separated
 * extra, then builds the adapter. The same set object goes to ListMultiSelectAdapter, which reads
 * it to check rows, while this activity's click listener adds and removes entries. Search text
 * flows through onQueryTextChange into the adapter's filter. Both the title bar's back button and
 * the system back key call createResult before the activity finishes, so the result is set on
 * either exit.
 */
package com.jalleno.jalleno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jalleno.jalleno.R;
import com.jalleno.jalleno.adapter.ListMultiSelectAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserWorkFieldActivity extends BaseActivity implements
        SearchView.OnQueryTextListener {
    private static final String TAG = "UserWorkFieldActivity";


    private SearchView fieldSearchView;
    private ListView fieldListView;

    private Button backBtn;

    /**
     * Comma-separated selection from the caller, read once in onCreate to seed majors.
     */
    private String oldField;

    private ListMultiSelectAdapter arrayAdapter;
    /**
     * Current selection, shared by reference with the adapter. Entries from oldField stay here
     * even if they match no array item, count toward the limit of five and are returned in the
     * result.
     */
    private Set<String> majors = new HashSet<>();


    @Override
    protected Class getEntityClass() {
        return null;
    }

    @Override
    public void initValue(List result) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_work_field);
        oldField = getIntent().getStringExtra("expireProfession");
        // Runs before the adapter is built, so the first rows drawn already find the old choices
        // in majors.
        addOldFields();
        TextView titleView = (TextView) findViewById(R.id.tv_top_title);
        titleView.setText(this.getTitle());

        backBtn = (Button) findViewById(R.id.btn_title_left);

        fieldListView = (ListView) findViewById(R.id.school_listview);

        fieldSearchView = (SearchView) findViewById(R.id.school_searchview);

        // In multiple-choice mode the list keeps a checked state for each position, which the
        // adapter sets from majors and the click listener reads.
        fieldListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        String[] arr = getResources().getStringArray(R.array.industryType);
        arrayAdapter = new ListMultiSelectAdapter(this, arr, majors, fieldListView);

        fieldListView.setAdapter(arrayAdapter);


        initListener();

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    private void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult has to come before finish for the caller to receive the selection.
                createResult();
                finish();
            }
        });

        fieldSearchView.setOnQueryTextListener(this);
        fieldSearchView.setSubmitButtonEnabled(false);
        fieldListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                String major = (String) parent.getAdapter().getItem(position);
                // The list has already flipped this row's check before the listener runs, so
                // isChecked is the state after the tap.
                boolean isChecked = ((CheckedTextView) view).isChecked();
                if (isChecked) {
                    // A sixth entry is refused: with five already chosen, a tap checks the row,
                    // and this branch shows the toast and unchecks it again, leaving majors
                    // unchanged.
                    if (majors.size() >= 5) {
                        Toast.makeText(UserWorkFieldActivity.this, "最多只能选择5个", Toast.LENGTH_LONG).show();
                        fieldListView.setItemChecked(position, false);
                    } else {
                        majors.add(major);
                    }
                } else {
                    // Removing a name that is not in the set does nothing.
                    majors.remove(major);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        createResult();
        super.onBackPressed();
    }

    /**
     * Joins majors with commas in HashSet iteration order, which need not match the list's order,
     * then drops the trailing comma: {A, B} builds "A,B," and returns "A,B". An empty set yields
     * the empty string. RESULT_OK is set every time, even if nothing changed.
     */
    private void createResult() {
        StringBuilder sb = new StringBuilder();
        for (String result : majors) {
            sb.append(result + ",");
        }
        Intent intent = new Intent();
        if (sb.length() > 1) {
            intent.putExtra("result", sb.substring(0, sb.length() - 1));
        } else {
            intent.putExtra("result", sb.toString());
        }
        setResult(RESULT_OK, intent);
    }

    private void addOldFields() {
        if (oldField != null && oldField.length() > 0) {
            // split drops trailing empty strings, so "A,B," gives two entries, and repeated names
            // collapse in the set.
            String[] fields = oldField.split(",");
            for (String field : fields) {
                majors.add(field);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_school, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView, since filtering already
        // happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // this is your adapter that will be filtered
        ListAdapter adapter = fieldListView.getAdapter();
        if (adapter instanceof Filterable) {
            Filter filter = ((Filterable) adapter).getFilter();
            // Empty text is sent as null, which the adapter's filter treats as showing every row.
            if (s == null || s.length() == 0) {
                filter.filter(null);
            } else {
                filter.filter(s);
            }
        }
        return true;
    }
}
