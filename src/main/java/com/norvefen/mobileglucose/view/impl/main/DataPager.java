/*
 * Hosts the data screen: a toolbar titled with the data string and a tab strip above a swipeable
 * pager. onViewCreated runs after the fields are bound by the base fragment setup, and creates the
 * pager adapter. The adapter pairs a string-array resource of tab titles with four child list,
 * table, chart and statistics fragments. setupWithViewPager then ties the tabs to the pages.
 */
package com.norvefen.mobileglucose.view.impl.main;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.view.base.BaseFragment;
import com.norvefen.mobileglucose.view.impl.data.ChartList;
import com.norvefen.mobileglucose.view.impl.data.HistoryList;
import com.norvefen.mobileglucose.view.impl.data.StatFragment;
import com.norvefen.mobileglucose.view.impl.data.TableList;

public class DataPager extends BaseFragment {

    @Bind(R.id.tab)
    TabLayout mTab;
    @Bind(R.id.pager)
    ViewPager mViewPager;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());
        // The child fragment manager nests the pages inside this fragment, so their lifecycle
        // follows it rather than the activity.
        mViewPager.setAdapter(new DataPagerAdapter(getContext(), getChildFragmentManager()));
        // Links tab selection and pager swipes both ways, and takes the tab labels from the
        // adapter's getPageTitle.
        mTab.setupWithViewPager(mViewPager);

        TextView textView = (TextView) toolbar.findViewById(R.id.text_title);
        textView.setText(R.string.data);
    }

    /**
     * Pages are created once in the constructor and kept, so getItem returns the same instance for
     * a position every time it is asked.
     */
    class DataPagerAdapter extends FragmentPagerAdapter {

        private Fragment[] fragments;
        private String[] titles;

        DataPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            // The title array sets the page count. The four slots below are filled by fixed index,
            // so the resource must hold four entries: fewer throws ArrayIndexOutOfBoundsException
            // here.
            titles = context.getResources().getStringArray(R.array.tab_title);
            fragments = new Fragment[titles.length];
            fragments[0] = HistoryList.newInstance();
            fragments[1] = TableList.newInstance();
            fragments[2] = ChartList.newInstance();
            fragments[3] = StatFragment.newInstance();
        }

        @Override
        public Fragment getItem(int position) {
            // Position comes from the pager in the range 0 to getCount() - 1. For example,
            // position 2 returns the chart list.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
