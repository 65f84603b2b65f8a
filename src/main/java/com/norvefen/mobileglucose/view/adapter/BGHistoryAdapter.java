/*
 * Feeds a ListView with one row per date, in the order of the dates list. Each row shows the day
 * of the month and a month label, which appears only where the month changes from the row above. A
 * row also has eight measurement slots, filled from a SparseArray keyed 0 to 7. setData replaces
 * both the dates list and the date-to-measurements map, then tells the list to redraw. getView
 * reuses recycled row views through the ViewHolder stored in each view's tag. Each slot is either
 * set or cleared on every bind, so a reused row never shows stale values.
 */
package com.norvefen.mobileglucose.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.common.lib.adapter.BaseViewHolder;
import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.data.model.local.Measurement;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BG history item adapter.
 */
public final class BGHistoryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Row order: the date at index n is row n, and it is also the key into measurementsByDate for
	 * that row.
	 */
	private List<Date> dates;
	private Map<Date, SparseArray<Measurement>> measurementsByDate;

	public BGHistoryAdapter(Context context) {
		super();
		dates = new ArrayList<>();
		measurementsByDate = new HashMap<>();
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	/**
	 * Looks up the row's date by position and then that date's measurements. A position outside 0
	 * to getCount()-1 makes the list throw IndexOutOfBoundsException.
	 */
	public SparseArray<Measurement> getMeasurementsAt(int position) {
		return measurementsByDate.get(dates.get(position));
	}

	@Override
	public Object getItem(int position) {
		return getMeasurementsAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates item_bg_history only when there is no recycled view, and stores the new holder
		// in the view's tag. A recycled view gets its holder back from the tag, so views are
		// looked up once per row view and not on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bg_history, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SparseArray<Measurement> measurements = getMeasurementsAt(position);
		Date date = dates.get(position);

		int dayOfMonth = TimeUtils.getDayOfMonth(date);
		holder.dateOfMonth.setText(String.valueOf(dayOfMonth));

		// The month label shows on the first row and on any row whose getMonth value differs from
		// the row before. For example, if rows 4 and 5 give different getMonth values, row 5 shows
		// the label. If row 6 gives the same value as row 5, row 6 hides it.
		if (position == 0) {
			holder.mMonth.setBackgroundResource(R.drawable.month_corner);
			holder.mMonth.setText(String.valueOf(TimeUtils.getMonth(date) + 1));
			holder.mMonth.setVisibility(View.VISIBLE);
		} else {
			Date lastDate = dates.get(position - 1);
			if (TimeUtils.getMonth(date) != TimeUtils.getMonth(lastDate)) {
				holder.mMonth.setVisibility(View.VISIBLE);
				holder.mMonth.setBackgroundResource(R.drawable.month_corner);
				holder.mMonth.setText(String.valueOf(TimeUtils.getMonth(date) + 1));
			}else {
				// A row whose month matches the row above needs GONE set explicitly, because a
				// recycled view may still be VISIBLE from the row it showed before.
				holder.mMonth.setVisibility(View.GONE);
			}
		}

		// Key i of the SparseArray goes to slot mMeasurePointi. Keys outside 0 to 7 are never
		// shown. A missing key clears that slot's text.
		for (int i = 0; i < 8; i ++) {
			Measurement temp = measurements.get(i);
			if (temp != null) {
				switch (i) {
					case 0:
						setMeasureValue(holder.mMeasurePoint0, temp.getLevel(), temp.getValue());
						break;
					case 1:
						setMeasureValue(holder.mMeasurePoint1, temp.getLevel(), temp.getValue());
						break;
					case 2:
						setMeasureValue(holder.mMeasurePoint2, temp.getLevel(), temp.getValue());
						break;
					case 3:
						setMeasureValue(holder.mMeasurePoint3, temp.getLevel(), temp.getValue());
						break;
					case 4:
						setMeasureValue(holder.mMeasurePoint4, temp.getLevel(), temp.getValue());
						break;
					case 5:
						setMeasureValue(holder.mMeasurePoint5, temp.getLevel(), temp.getValue());
						break;
					case 6:
						setMeasureValue(holder.mMeasurePoint6, temp.getLevel(), temp.getValue());
						break;
					case 7:
						setMeasureValue(holder.mMeasurePoint7, temp.getLevel(), temp.getValue());
						break;
					default:
						break;
				}
			} else {
				switch (i) {
					case 0:
						clearMeasureValue(holder.mMeasurePoint0);
						break;
					case 1:
						clearMeasureValue(holder.mMeasurePoint1);
						break;
					case 2:
						clearMeasureValue(holder.mMeasurePoint2);
						break;
					case 3:
						clearMeasureValue(holder.mMeasurePoint3);
						break;
					case 4:
						clearMeasureValue(holder.mMeasurePoint4);
						break;
					case 5:
						clearMeasureValue(holder.mMeasurePoint5);
						break;
					case 6:
						clearMeasureValue(holder.mMeasurePoint6);
						break;
					case 7:
						clearMeasureValue(holder.mMeasurePoint7);
						break;
					default:
						break;
				}
			}
		}

		return convertView;
	}

	/**
	 * The row order is the iteration order of map.keySet(). For a HashMap that order is
	 * unspecified, so callers set the order through the kind of map they pass. The adapter keeps
	 * the caller's map itself, and new keys added to it later don't get a row until setData is
	 * called again.
	 */
	public void setData(Map<Date, SparseArray<Measurement>> map) {
		dates = new ArrayList<>(map.keySet());
		measurementsByDate = map;
		notifyDataSetChanged();
	}

	/**
	 * Shows the float as String.valueOf gives it, so 5.6f becomes "5.6". The text colour comes
	 * from the colour resource named "glucose_level_" plus the level, so level 2 looks up
	 * "glucose_level_2".
	 */
	private void setMeasureValue(TextView textView, int level, float value) {
		textView.setText(String.valueOf(value));
		textView.setTextColor(ContextCompat.getColor(context, GlucoseLevelUtils.getColorResId("glucose_level_" + level)));
	}

	/**
	 * Only the text is cleared. The colour set by an earlier setMeasureValue stays, but it has no
	 * text to show.
	 */
	private void clearMeasureValue(TextView textView) {
		textView.setText(null);
	}

	/**
	 * View holder.
	 */
	public static final class ViewHolder extends BaseViewHolder {

		@Bind(R.id.tv_date_of_month)
		TextView dateOfMonth;

		@Bind(R.id.tv_measure_point_0)
		TextView mMeasurePoint0;
		@Bind(R.id.tv_measure_point_1)
		TextView mMeasurePoint1;
		@Bind(R.id.tv_measure_point_2)
		TextView mMeasurePoint2;
		@Bind(R.id.tv_measure_point_3)
		TextView mMeasurePoint3;
		@Bind(R.id.tv_measure_point_4)
		TextView mMeasurePoint4;
		@Bind(R.id.tv_measure_point_5)
		TextView mMeasurePoint5;
		@Bind(R.id.tv_measure_point_6)
		TextView mMeasurePoint6;
		@Bind(R.id.tv_measure_point_7)
		TextView mMeasurePoint7;
		@Bind(R.id.tv_month)
		TextView mMonth;

		/**
		 * Binding happens in the constructor, so every field is filled before getView reads it.
		 */
		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

}
