/*
 * Shows one row per entry of an int grid, seven rows by default, each labelled by a weekday key
 * and holding eight toggle buttons. A button shows selected when its grid cell is positive.
 * getView writes the row and column into each button's tag and routes every button click to the
 * adapter's own onClick. onClick decodes the tag, flips the cell between 0 and 1, reports the row,
 * column and new value to the optional listener, and redraws the list. setData swaps in a whole
 * new grid.
 */
package com.norvefen.mobileglucose.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.common.lib.adapter.BaseViewHolder;
import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;

public class ReminderAdapter extends BaseAdapter implements View.OnClickListener {

    private Context                        context;
    private LayoutInflater                 inflater;
    private ReminderAdapter.OnItemClickListener itemClickListener;

    /**
     * Starts as 7 rows of 8 zero cells. getView reads indices 0 to 7 of a row, so every row given
     * to setData needs at least eight entries.
     */
    private int[][]                        counts = new int[7][8];

    public ReminderAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count is the grid's outer length, which is 7 for the default grid.
        return counts.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is exposed. The grid is reached only through setData and the
        // click callback.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, so the ButterKnife lookups run
        // once per inflated view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_reminder, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The label key is built from the row index, so row 3 reads the string for "weekday_3".
        viewHolder.mText.setText(GlucoseLevelUtils.getString("weekday_" + position));
        // This local array shadows the field and holds just this row's eight cells.
        int[] counts = this.counts[position];
        setImageSelected(viewHolder.mImage0, counts[0]);
        setImageSelected(viewHolder.mImage1, counts[1]);
        setImageSelected(viewHolder.mImage2, counts[2]);
        setImageSelected(viewHolder.mImage3, counts[3]);
        setImageSelected(viewHolder.mImage4, counts[4]);
        setImageSelected(viewHolder.mImage5, counts[5]);
        setImageSelected(viewHolder.mImage6, counts[6]);
        setImageSelected(viewHolder.mImage7, counts[7]);
        // The tag packs row and column as position * 10 + column, so row 4, column 6 gives 46.
        // Columns stay between 0 and 7, which keeps the column a single digit that onClick can
        // split back out exactly.
        viewHolder.mImage0.setTag(position * 10 + 0);
        viewHolder.mImage1.setTag(position * 10 + 1);
        viewHolder.mImage2.setTag(position * 10 + 2);
        viewHolder.mImage3.setTag(position * 10 + 3);
        viewHolder.mImage4.setTag(position * 10 + 4);
        viewHolder.mImage5.setTag(position * 10 + 5);
        viewHolder.mImage6.setTag(position * 10 + 6);
        viewHolder.mImage7.setTag(position * 10 + 7);
        // Tags are rewritten on every bind because a recycled row can move to a new position. The
        // adapter is the listener for every button.
        viewHolder.mImage0.setOnClickListener(this);
        viewHolder.mImage1.setOnClickListener(this);
        viewHolder.mImage2.setOnClickListener(this);
        viewHolder.mImage3.setOnClickListener(this);
        viewHolder.mImage4.setOnClickListener(this);
        viewHolder.mImage5.setOnClickListener(this);
        viewHolder.mImage6.setOnClickListener(this);
        viewHolder.mImage7.setOnClickListener(this);
        return convertView;
    }

    /**
     * Any positive count, not just 1, shows the button as selected.
     */
    private void setImageSelected(ImageButton imageButton, int count) {
        imageButton.setSelected(count > 0);
    }

    /**
     * The array reference itself is stored, and onClick writes into it, so the caller's array also
     * sees each toggle.
     */
    public void setData(int[][] counts) {
        this.counts = counts;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // the tag holds position * 10 + column index
        Integer tag = (Integer) v.getTag();
        // Integer division and remainder undo the packing from getView: a tag of 46 gives row 4
        // and column 6.
        int position = tag / 10;
        int levelIndex = tag % 10;
        // A positive cell becomes 0, and 0 or a negative value becomes 1, so after a click the
        // cell holds only 0 or 1.
        counts[position][levelIndex] = (counts[position][levelIndex] > 0) ? 0 : 1;
        // The listener is optional. It receives the value after the toggle.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, levelIndex, counts[position][levelIndex]);
        }
        // Redraws so the button's selected state matches the changed cell.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int levelIndex, int value);
    }

    public void setOnItemClickListener(ReminderAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The fields are package-visible so the generated binder can assign them. The constructor
     * binds them at once, so they are ready before getView reads them.
     */
    static class ViewHolder extends BaseViewHolder {

        @Bind(R.id.text_text)
        TextView mText;
        @Bind(R.id.img_0)
        ImageButton mImage0;
        @Bind(R.id.img_1)
        ImageButton mImage1;
        @Bind(R.id.img_2)
        ImageButton mImage2;
        @Bind(R.id.img_3)
        ImageButton mImage3;
        @Bind(R.id.img_4)
        ImageButton mImage4;
        @Bind(R.id.img_5)
        ImageButton mImage5;
        @Bind(R.id.img_6)
        ImageButton mImage6;
        @Bind(R.id.img_7)
        ImageButton mImage7;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
