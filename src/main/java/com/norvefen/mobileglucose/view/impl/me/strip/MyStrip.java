/*
 * Shows the signed-in account's glucose test strips as a vertical list, with a text shown instead
 * when there are none. onCreate binds the views, takes the shared StripRepository, wires the
 * adapter and then loads the strips once, on the calling thread. The adapter and repository are
 * kept in fields, and the binding must exist before either list step runs.
 */
package com.norvefen.mobileglucose.view.impl.me.strip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Strip;
import com.norvefen.mobileglucose.data.source.StripRepository;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.view.adapter.StripAdapter;
import com.norvefen.mobileglucose.view.base.BaseActivity2;

import java.util.List;

/**
 * 我的血糖试条
 */
public class MyStrip extends BaseActivity2 {

    @Bind(R.id.recycler_view) RecyclerView mStripView;
    @Bind(R.id.text_empty) TextView mEmpty;

    private StripAdapter adapter;
    private StripRepository stripRepository;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_strip;
    }

    @Override
    protected int getTitleResId() {
        return R.string.my_strip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initRecyclerView and loadStrips, because both use mStripView or
        // mEmpty.
        ButterKnife.bind(this);
        stripRepository = StripRepository.getInstance();
        initRecyclerView();
        loadStrips();
    }

    private void initRecyclerView() {
        adapter = new StripAdapter(this);
        mStripView.setLayoutManager(new LinearLayoutManager(this));
        mStripView.setAdapter(adapter);
    }

    private void loadStrips() {
        // Strips are filtered by the session account's id, and the empty text follows the list
        // size: zero strips gives VISIBLE, one or more gives GONE.
        List<Strip> strips = stripRepository.getStrips(Session.getInstance().getAccount().getId());
        adapter.setStrips(strips);
        mEmpty.setVisibility(strips.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MyStrip.class);
        context.startActivity(starter);
    }
}
