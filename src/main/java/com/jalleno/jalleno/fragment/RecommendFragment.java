/*
 * Lists recommended job postings and opens the detail screen for a tapped one. On each start the
 * fragment finds the list, sets its click handler and requests InfoType.CAREER recommendations
 * from the communication service, passing itself along. getEntityClass names AppCareerInfo as the
 * row type, and initValue shows a list of results.
 */
package com.jalleno.jalleno.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.activity.CareerDetailActivity;
import com.jalleno.jalleno.adapter.CareerInfoListAdapter;
import com.jalleno.jalleno.common.AppCareerInfo;
import com.jalleno.jalleno.common.InfoType;
import com.jalleno.jalleno.communication.NetworkServiceClientFactory;

import java.util.List;

/**
 * 推荐: the job postings recommended to the user, each with a follow toggle. Tapping an entry
 * opens its detail.
 */
public class RecommendFragment extends BaseFragment<AppCareerInfo> {

    private ListView recommendListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend, container, false);
    }

    @Override
    public void onStart() {
        // Runs on every start, so the list (and its follow marks) is fetched again after the
        // detail screen closes.
        super.onStart();
        recommendListView = (ListView) getView().findViewById(R.id.recommend_listview);
        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter set in initValue holding AppCareerInfo rows.
                AppCareerInfo info = (AppCareerInfo) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), CareerDetailActivity.class);
                // The detail screen gets the row's id and its InfoType text under the keys infoId
                // and infoType.
                intent.putExtra("infoId", info.getInfoId());
                intent.putExtra("infoType", info.getType());
                startActivity(intent);
            }
        });
        NetworkServiceClientFactory.getComService().getRecommendList(this, InfoType.CAREER);
    }

    @Override
    protected Class<AppCareerInfo> getEntityClass() {
        return AppCareerInfo.class;
    }

    @Override
    public void initValue(List<AppCareerInfo> result) {
        // A new adapter is set for each result, so the rows are replaced rather than added to.
        recommendListView.setAdapter(new CareerInfoListAdapter(getActivity(), result));
    }
}
