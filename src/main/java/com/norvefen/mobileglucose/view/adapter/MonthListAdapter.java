package com.norvefen.mobileglucose.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.model.local.MonthMeasurement;

import java.util.ArrayList;
import java.util.List;

/**
 * Month list adapter.
 */
public final class MonthListAdapter extends RecyclerView.Adapter {

    /**
     * Its ExpandableListView argument is always passed as null here; callers receive only group
     * and child indexes.
     */
    private ExpandableListView.OnChildClickListener childClickListener;
    /**
     * Flat layout: each month contributes one header row followed by one row per measurement.
     */
    private List<MonthMeasurement> months = new ArrayList<>();


    /**
     * Set months. After calling this method, a data set change event would be posted.
     *
     * @param months The months
     */
    public void setMonths(List<MonthMeasurement> months) {
        // Stores the caller's list, not a copy, so later changes to it need another notify to stay
        // in step.
        this.months = months;
        notifyDataSetChanged();
    }

    /**
     * The remark is read as comma-separated fields. An even field count always counts as a remark.
     * With an odd count it counts only if some all-digit field is above zero: "0,0,1" is a remark,
     * "0,0,0" is not.
     */
    private boolean isRemarkEmpty(String remark){
        if (TextUtils.isEmpty(remark)) {
            return true;
        }

        String[] splitRemark = remark.split(",");

        if (splitRemark.length % 2 == 0) {
            return false;
        } else {
            for (int i = 0; i < splitRemark.length; i ++) {
                if (TextUtils.isDigitsOnly(splitRemark[i])) {
                    if (Integer.valueOf(splitRemark[i]) > 0) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private DateViewHolder createDateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month, parent, false);
        return new DateViewHolder(view);
    }

    private ValueDetail createValueDetail(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_value_detail, parent, false);
        return new ValueDetail(view, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checked at click time, so the listener may be set after rows were created.
                if (childClickListener != null) {
                    // Expects a flat adapter position and maps it to month and measurement index.
                    ExpandableListPosition elPos = getExpandableListPosition(position);
                    childClickListener.onChildClick(null, view, elPos.groupPos, elPos.childPos, id);
                }
            }
        });
    }

    private void bindValueDetail(ValueDetail viewHolder, MonthMeasurement month, int indexOfMeasurement) {
        Measurement measurement = month.getMeasurements().get(indexOfMeasurement);
        viewHolder.mValue.setText(String.valueOf(measurement.getValue()));
        viewHolder.mLevel.setText(GlucoseLevelUtils.getString("glucose_level_" + measurement.getLevel()));
        viewHolder.mMeasurePoint.setText(GlucoseLevelUtils.getString("h_measure_point_" + measurement.getMeasurePoint()));
        viewHolder.mTime.setText(TimeUtils.format(measurement.getMeasureTime(), "d日 EEEE HH:mm"));
        viewHolder.mLevelImage.setImageResource(GlucoseLevelUtils.getDrawableResId("ic_detail_" + measurement.getLevel()));
        // The divider is hidden under the last measurement of each month.
        viewHolder.mLine.setVisibility(month.getMeasurementCount() - 1 == indexOfMeasurement ? View.INVISIBLE : View.VISIBLE);
        viewHolder.mRemark.setImageResource(isRemarkEmpty(measurement.getRemark()) ? R.drawable.ic_remark_0 : R.drawable.ic_remark_1);
        // The size is set in both branches because holders are recycled across levels.
        if (viewHolder.mLevel.getText().length() > 2) {
            viewHolder.mLevel.setTextSize(10);
        } else {
            viewHolder.mLevel.setTextSize(12);
        }
    }

    private void bindDateViewHolder(DateViewHolder date, MonthMeasurement month) {
        date.monthText.setText(month.getMonth());
    }

    public void setOnChildClickListener(ExpandableListView.OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    /** Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     *  an item.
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
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     *               an adapter position.
     * @param viewType The view type of the new View; 2 is a month header, 1 a measurement.
     *
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 2 gets a measurement holder.
        return viewType == 2 ? createDateViewHolder(parent) : createValueDetail(parent);
    }

    /** Called by RecyclerView to display the data at the specified position. This method
     * should update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the
     * item at the given position.
     * <p>
     * Note that unlike {@link android.widget.ListView}, RecyclerView will not call this
     * method again if the position of the item changes in the data set unless the item itself
     * is invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside this method
     * and should not keep a copy of it.
     *
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     *               item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below rely on getItemViewType giving the same type for this position, which
        // holds while months is unchanged between the two calls.
        ExpandableListPosition elPos = getExpandableListPosition(position);
        if (elPos.type == 2) {
            bindDateViewHolder((DateViewHolder) holder, months.get(elPos.groupPos));
        } else {
            bindValueDetail((ValueDetail) holder, months.get(elPos.groupPos), elPos.childPos);
        }
    }

    /**
     * Returns the total number of items in the data set hold by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        int count = 0;

        // One header row per month plus its measurements: months with 2 and 0 measurements give 3
        // + 1 = 4.
        for (MonthMeasurement month : months) {
            ++ count;
            count += month.getMeasurementCount();
        }

        return count;
    }

    /**
     * Return the view type of the item at <code>position</code> for the purposes
     * of view recycling.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     *                 <code>position</code>.
     */
    @Override
    public int getItemViewType(int position) {
        // Walks the months on each call, so cost grows with the number of months.
        return getExpandableListPosition(position).type;
    }

    public Measurement getMeasurement(int groupPos, int childPos) {
        // No bounds check; out-of-range indexes throw from the list.
        return months.get(groupPos).getMeasurements().get(childPos);
    }

    /**
     * Get the expandable ListView position for a flat list position.
     */
    private ExpandableListPosition getExpandableListPosition(int position) {

        // We give one virtual position for each group, plus all the positions
        // for all the children for each group.
        int remaining = position;

        // Example with months of 2 and 0 measurements: position 0 is the header of month 0,
        // positions 1 and 2 are its children 0 and 1, and position 3 is the header of month 1.
        for (int i = 0; i < months.size(); ++i) {
            int count = months.get(i).getMeasurementCount() + 1;
            // Check if position is in this group
            if (remaining == 0) {
                // Headers carry child index -1.
                return ExpandableListPosition.obtain(2, i, -1, position);
            }
            if (remaining < count) {
                // It's a child
                return ExpandableListPosition.obtain(1, i, remaining - 1, position);
            }
            remaining -= count;
        }

        // Reached only for a position at or past getItemCount.
        throw new RuntimeException("Unknown state");
    }

    /**
     * Holder of value detail.
     */
    public static final class ValueDetail extends RecyclerView.ViewHolder {

        @Bind(R.id.img_level_logo)
        ImageView mLevelImage;
        @Bind(R.id.text_level)
        TextView mLevel;
        @Bind(R.id.text_measure_point)
        TextView mMeasurePoint;
        @Bind(R.id.text_value)
        TextView mValue;
        @Bind(R.id.text_time)
        TextView mTime;
        @Bind(R.id.view_line)
        View mLine;
        @Bind(R.id.img_remark)
        ImageView mRemark;

        public ValueDetail(View view, final AdapterView.OnItemClickListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The item id is always 0; the listener derives group and child from the
                        // position instead.
                        listener.onItemClick(null, v, getAdapterPosition(), 0);
                    }
                }
            });
        }
    }

    /**
     * Has no click handler, so tapping a month header never reaches childClickListener.
     */
    public static final class DateViewHolder extends RecyclerView.ViewHolder {

        TextView monthText;

        public DateViewHolder(View view) {
            super(view);
            monthText = (TextView) view.findViewById(R.id.text_month);
        }
    }


}
