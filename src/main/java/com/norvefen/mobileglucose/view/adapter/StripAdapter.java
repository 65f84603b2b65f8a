/*
 * Lists test strips as cards showing validity, model, code, batch, range and serial number.
 * Binding a position checks the validity once and uses that one result for both the validity
 * background and the expired mark. setStrips swaps in a new list and refreshes all cards. A
 * private helper formats each field through the adapter's context.
 */
package com.norvefen.mobileglucose.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.data.model.local.Strip;

import in.srain.cube.util.LocalDisplay;

import java.util.ArrayList;
import java.util.List;

public class StripAdapter extends RecyclerView.Adapter<StripAdapter.StripViewHolder> {

    private Context     context;
    /**
     * Starts as an empty list, so nothing is shown until setStrips runs.
     */
    private List<Strip> strips;

    public StripAdapter(Context context) {
        super();
        this.context = context;
        this.strips = new ArrayList<>();
    }

    @Override
    public StripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStripViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(StripViewHolder holder, int position) {
        bindStripViewHolder(holder, position);
    }

    public StripViewHolder createStripViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_strip, parent, false);
        return new StripViewHolder(itemView);
    }

    public void bindStripViewHolder(StripViewHolder holder, int position) {
        Strip strip = strips.get(position);
        // One check feeds both the validity background and the expired image, so the two always
        // agree.
        boolean isExpired = TimeUtils.isPastMonth(strip.getValidity());

        holder.mValidity.setText(getString(R.string.strip_validity,
                strip.getValidity()));
        holder.mValidity.setBackgroundResource(
                isExpired ? R.drawable.semi_rectangle_expired : R.drawable.semi_rectangle_target);
        // The padding is applied after the background, because setting a background drawable can
        // replace the view's padding.
        holder.mValidity.setPadding(
                LocalDisplay.dp2px(8), 0, LocalDisplay.dp2px(18),
                0);
        // The model label comes from the string keyed "strip_" followed by the model value.
        holder.mModel.setText(getString(R.string.strip_model_1,
                GlucoseLevelUtils.getString("strip_" + strip.getModel())));
        holder.mCode.setText(getString(R.string.strip_code_1,
                strip.getCode()));
        holder.mBatch.setText(getString(R.string.strip_batch,
                strip.getBatch()));
        // The unit text is appended to the range before it is placed into the format string.
        holder.mRange.setText(getString(R.string.strip_range,
                strip.getRange() + " mmol/L"));
        holder.mSn.setText(getString(R.string.strip_sn,
                strip.getSn()));
        // INVISIBLE keeps the mark's space in the layout, so cards keep the same shape whether or
        // not they are expired.
        holder.mExpired.setVisibility(isExpired ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return strips.size();
    }

    /**
     * The list reference is stored as given, and every card is redrawn.
     */
    public void setStrips(List<Strip> strips) {
        this.strips = strips;
        notifyDataSetChanged();
    }

    private String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    /**
     * An inner class whose fields are filled by the generated binder during construction.
     */
    class StripViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.text_validity)
        TextView  mValidity;
        @Bind(R.id.text_model)
        TextView  mModel;
        @Bind(R.id.text_code)
        TextView  mCode;
        @Bind(R.id.text_batch)
        TextView  mBatch;
        @Bind(R.id.text_range)
        TextView  mRange;
        @Bind(R.id.text_sn)
        TextView  mSn;
        @Bind(R.id.img_expired)
        ImageView mExpired;

        public StripViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
