// Stand-in for PullToRefresh's extras PullToRefreshListFragment (not served by any registry), in stubs/.
package com.handmark.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * ListFragment 的列表换成 PullToRefreshListView：ListFragment 自己的布局里 android.R.id.list
 * 的位置放上 PullToRefreshListView，它内部的 ListView 也带 android.R.id.list，所以
 * getListView()/setListAdapter()/setListShown() 照常作用在可刷新的 ListView 上。
 */
public class PullToRefreshListFragment extends ListFragment {

    private PullToRefreshListView mPullToRefreshListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        ListView lv = (ListView) layout.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup) lv.getParent();
        int index = parent.indexOfChild(lv);
        parent.removeViewAt(index);
        mPullToRefreshListView = new PullToRefreshListView(getActivity());
        parent.addView(mPullToRefreshListView, index, lv.getLayoutParams());
        return layout;
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return mPullToRefreshListView;
    }
}
