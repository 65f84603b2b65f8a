package com.common.lib.adapter;

import android.view.View;

/**
 * Base of a list row's view holder: keeps the row's view. Subclasses bind their fields from it.
 */
public class BaseViewHolder {

    protected final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
