package com.norvefen.mobileglucose.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;

/**
 * Reason adapter.
 */
public class ReasonAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * drawableNames, labelNames and selectedFlags are index-aligned. The item count follows
     * drawableNames, so labelNames must be at least as long.
     */
    private String[] drawableNames;
    private String[] labelNames;
    /**
     * A value above 0 marks the reason as selected. Clicks store only 0 or 1, while parsed strings
     * may hold any integer.
     */
    private int[] selectedFlags;
    private String remark;
    private View.OnClickListener footerClickListener;

    public ReasonAdapter(Context context) {
        this.context = context;
        // Starts on the level 1 lists until setLevel is called.
        drawableNames = context.getResources().getStringArray(R.array.reason_drawable_1);
        labelNames = context.getResources().getStringArray(R.array.reason_1);
        selectedFlags = new int[drawableNames.length];
    }

    /** Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReasonHolder(parent, viewType);
    }

    /** Called by RecyclerView to display the data at the specified position. This method
     * should update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the
     * item at the given position.
     * <p>
     * Note that unlike {@link android.widget.ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReasonHolder((ReasonHolder) holder, position);
    }

    /** Returns the total number of items in the data set hold by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return drawableNames == null ? 0 : drawableNames.length;
    }

    public void setLevel(int level) {
        // Levels above 1 collapse to 2, while 1 and below pass through; e.g. 5 loads reason_2 and
        // 0 loads reason_0.
        loadLevel(level > 1 ? 2 : level);
    }

    public String getSelectionString() {
        StringBuilder sb = new StringBuilder();

        // The last item is a footer and has no flag in the output. Example with four items, flags
        // 1,0,1 and remark "note": "1,0,1,note". With no remark the trailing comma is removed,
        // giving "1,0,1".
        for (int i = 0; i < selectedFlags.length - 1; i ++) {
            sb.append(selectedFlags[i]).append(",");
        }

        if (!TextUtils.isEmpty(remark)){
            sb.append(remark);
        } else if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Call after setLevel, since loading a level replaces selectedFlags with zeros.
     */
    public void setSelectionString(String selectionString) {
        if (!TextUtils.isEmpty(selectionString)) {

            // With n items: fewer than n-1 fields, or a non-digit among the first n-1, makes the
            // whole string the remark. Exactly n fields takes the last, commas and all, as the
            // remark. Exactly n-1 fields leaves the remark as it was.
            String[] data = selectionString.split(",", selectedFlags.length);

            if (data.length < selectedFlags.length - 1) {
                remark = selectionString;
            } else {

                for (int i = 0; i < selectedFlags.length - 1; i ++) {
                    if (!TextUtils.isDigitsOnly(data[i])) {
                        remark = selectionString;
                        // Flags parsed before the non-digit field keep their new values.
                        return;
                    } else {
                        selectedFlags[i] = Integer.valueOf(data[i]);
                    }
                }

                if (data.length == selectedFlags.length) {
                    remark = data[data.length - 1];
                }
            }
        }
    }

    public ReasonHolder createReasonHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reason, parent, false);
        return new ReasonHolder(view);
    }

    public void bindReasonHolder(ReasonHolder holder, final int position) {
        holder.mReasonIcon.setImageResource(GlucoseLevelUtils.getDrawableResId(drawableNames[position]));
        holder.mReason.setText(labelNames[position]);
        holder.mReasonIcon.setSelected(selectedFlags[position] > 0 );
        holder.mReason.setSelected(selectedFlags[position] > 0);
    }

    public void setFooterClickListener(View.OnClickListener listener) {
        this.footerClickListener = listener;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private void loadLevel(int level) {
        // Array ids are looked up by name, e.g. level 2 reads reason_drawable_2 and reason_2. All
        // selections are reset.
        drawableNames = context.getResources().getStringArray(GlucoseLevelUtils.getArrayId("reason_drawable_" + level));
        labelNames = context.getResources().getStringArray(GlucoseLevelUtils.getArrayId("reason_" + level));
        selectedFlags = new int[drawableNames.length];
        notifyDataSetChanged();
    }

    /**
     * Item holder.
     */
    class ReasonHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.img_reason_icon)
        ImageView mReasonIcon;
        @Bind(R.id.text_reason)
        TextView mReason;

        /**
         * Inner class, so clicks reach the adapter's flags, count and footer listener directly.
         */
        public ReasonHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last item never toggles; it forwards the click to the footer listener
                    // when one is set. A click before relayout has no position and is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (getAdapterPosition() != getItemCount() - 1) {
                        selectedFlags[getAdapterPosition()] = selectedFlags[getAdapterPosition()] > 0 ? 0 : 1;
                        notifyDataSetChanged();
                    } else if (footerClickListener != null){
                        footerClickListener.onClick(v);
                    }
                }
            });
        }
    }
}
