package com.norvefen.mobileglucose.view.impl.me.strip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.norvefen.mobileglucose.R;

/**
 * Tells the user that the scanned strip does not fit this meter; StripInfo shows it instead of
 * saving such a strip.
 */
public class StripErrorDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tip)
                .setMessage(R.string.strip_not_supported)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    public static void show(FragmentManager fragmentManager) {
        new StripErrorDialog().show(fragmentManager, "strip_error");
    }
}
