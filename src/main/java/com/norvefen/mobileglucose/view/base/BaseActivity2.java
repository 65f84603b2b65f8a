package com.norvefen.mobileglucose.view.base;

import android.os.Bundle;
import android.view.View;

import com.norvefen.mobileglucose.R;

/**
 * A screen with a toolbar: the content comes from getLayoutId(), the title from getTitleResId(),
 * and the back arrow closes the screen unless isBackEnabled() says no.
 */
public abstract class BaseActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initToolbar();
        if (getToolbar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getToolbar().setTitle(getTitleResId());
            if (isBackEnabled()) {
                getToolbar().setNavigationIcon(R.drawable.btn_back);
                getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract int getTitleResId();

    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * Whether the screen's pages may be swiped; screens without pages keep the default.
     */
    public boolean isSwipeEnabled() {
        return false;
    }
}
