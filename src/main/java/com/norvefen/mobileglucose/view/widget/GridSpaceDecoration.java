/*
 * Gives every grid item the same padding on all four sides, so two neighbouring items are one full
 * space apart.
 */
package com.norvefen.mobileglucose.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvefen.mobileglucose.R;

/**
 * 网格间距：每个格子四周各留半个间距，相邻格子之间正好一个间距。
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private int halfSpace;

    public GridSpaceDecoration(Context context) {
        // Integer division: a 9 px grid_space gives 4 px per side, so neighbours end up 8 px
        // apart.
        halfSpace = context.getResources().getDimensionPixelSize(R.dimen.grid_space) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
