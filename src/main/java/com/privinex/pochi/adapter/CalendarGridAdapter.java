/*
 * Fills a month calendar grid with one CalendarGridItem per cell. Each cell shows the day number.
 * It shows the total only when it is positive. Normal days are coloured by column, and the
 * background shows the day's state. Cell height is computed so that six rows fill the space left
 * after a scaled 365-unit reserve. Views are recycled through a holder stored in each view's tag.
 */
package com.privinex.pochi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privinex.pochi.R;
import com.privinex.pochi.data.CalendarGridItem;
import com.privinex.pochi.settings2.DisplayHelper;
import com.privinex.pochi.util.AppUtils;

import java.util.List;

public class CalendarGridAdapter extends ArrayAdapter {

    private List items;
    private LayoutInflater inflater;
    /**
     * Single shared holder that is reassigned on every getView call, so it is valid only within
     * that call.
     */
    private CalendarCellHolder holder;

    public CalendarGridAdapter(Context context, List objects) {
        super(context, R.layout.fragment_grid_calendar, objects);
        this.items = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_grid_calendar, null);

            holder = new CalendarCellHolder();
            holder.container = (ViewGroup) view.findViewById(R.id.calGrid);
            holder.label = (TextView) view.findViewById(R.id.calDate);
            holder.value = (TextView) view.findViewById(R.id.calMoney);
            view.setTag(holder);
        } else {
            // A recycled view already carries its holder in its tag from the branch above.
            holder = (CalendarCellHolder) view.getTag();
        }
        CalendarGridItem item = (CalendarGridItem) getItem(position);
        holder.label.setText(String.valueOf(item.getDay()));

        // 通常の日だけ日曜を赤、土曜を青にする
        if (item.getCount() == 1) {
            // For a seven-wide grid, positions 0, 7, …, 35 are the first column (red) and 6, 13,
            // …, 34 are the last column (blue). Days in other states are always black.
            if (position == 0 || position == 7 || position == 14 ||
                    position == 21 || position == 28 || position == 35 ) {
                holder.label.setTextColor(Color.RED);
            } else if (position == 6 || position == 13 || position == 20 ||
                    position == 27 || position == 34 ) {
                holder.label.setTextColor(Color.BLUE);
            } else {
                holder.label.setTextColor(Color.BLACK);
            }
        } else {
            holder.label.setTextColor(Color.BLACK);
        }

        // Totals of zero or less leave the money text empty.
        if (item.getTotal() > 0) {
            holder.value.setText(AppUtils.formatNumber(item.getTotal()));
        } else {
            holder.value.setText("");
        }

        // Height制御
        int screenHeight = (int) (DisplayHelper.getScreenHeight() - (365 * DisplayHelper.getWidthRatio()));
        ViewGroup.LayoutParams params = holder.container.getLayoutParams();
        params.height = screenHeight/6;
        holder.container.setLayoutParams(params);

        // 日の状態に応じた背景
        switch (item.getCount()) {
            // Count 1 is a normal day, 2 is selected and 3 is out of range. Any other value falls
            // back to the normal background.
            case 1:
                holder.container.setBackgroundResource(R.drawable.calendar_dotlines_center);
                break;
            case 2:
                holder.container.setBackgroundResource(R.drawable.calendar_dotlines_center_selected);
                break;
            case 3:
                holder.container.setBackgroundResource(R.drawable.calendar_dotlines_center_outofrange);
                break;
            default:
                holder.container.setBackgroundResource(R.drawable.calendar_dotlines_center);
                break;
        }

        return view;
    }
}
