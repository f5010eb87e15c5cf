/*
 * Binds SummaryRow items to monthly comparison rows: a title column plus amount columns, each
 * sized to a quarter of the screen width less 100 pixels. With the two-period layout, position 0
 * becomes a one-off header holding four amounts. Every other row is inflated from the p1 layout
 * and recycled through a CellHolder tag. Each of its three amount cells gets a click listener, and
 * that listener reads this adapter's context and prefs together with the static firstDate,
 * secondDate or thirdDate. Row striping depends on the layout id and the position.
 */
package com.privinex.pochi.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.data.SummaryRow;
import com.privinex.pochi.settings2.DisplayHelper;
import com.privinex.pochi.util.AppUtils;

import java.util.ArrayList;

public class MonthlyDiffAdapter extends ArrayAdapter
{

    /**
     * resource chooses the layout variant. Because it is stored in a static field, the adapter
     * constructed most recently decides the layout for every instance.
     */
    public MonthlyDiffAdapter(Context context, ArrayList arraylist, int resource)
    {
        super(context, resource, arraylist);
        layoutId = resource;
        items = arraylist;
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup)
    {
        // The inflater is fetched from the activity on first use and then kept.
        if(inflater == null)
            inflater = PochiRecoActivity.getInflater();
        // Integer division: for a 720-pixel-wide screen, (720 - 100) / 4 = 155 pixels per column.
        int columnWidth = (DisplayHelper.getScreenWidth() - 100) / 4;
        // This header row is inflated fresh on every call and never recycled. Its SummaryRow must
        // hold at least four amounts.
        if(layoutId == R.layout.item_row_monthly_diff_list_p2 && position == 0)
        {
            // header row of the two-period layout
            view = inflater.inflate(R.layout.item_row_monthly_diff_list_p2, null);
            TextView textview = (TextView)view.findViewById(R.id.monthly_row_title_1);
            TextView textview1 = (TextView)view.findViewById(R.id.monthly_row_title_2);
            TextView textview2 = (TextView)view.findViewById(R.id.monthly_row_month1);
            TextView textview3 = (TextView)view.findViewById(R.id.monthly_row_month2_1);
            TextView textview4 = (TextView)view.findViewById(R.id.monthly_row_month2_2);
            TextView textview5 = (TextView)view.findViewById(R.id.monthly_row_month3);
            // Clearing the tag means that if this header view is later passed back as a recycled
            // view, the else branch sees no CellHolder and inflates a new p1 row instead of
            // reusing the header.
            view.setTag(null);
            LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.monthly_row_title_layout1);
            LinearLayout linearlayout1 = (LinearLayout)view.findViewById(R.id.monthly_row_title_layout2);
            ViewGroup.LayoutParams layoutparams = linearlayout.getLayoutParams();
            layoutparams.width = columnWidth;
            linearlayout.setLayoutParams(layoutparams);
            // Both title layouts share one params object, so they end up with the same width.
            linearlayout1.setLayoutParams(layoutparams);
            textview.setWidth(columnWidth);
            textview1.setWidth(columnWidth);
            textview2.setWidth(columnWidth);
            textview3.setWidth(columnWidth);
            textview4.setWidth(columnWidth);
            textview5.setWidth(columnWidth);
            SummaryRow summaryrow = (SummaryRow)getItem(position);
            textview2.setText(formatAmount((String)summaryrow.getAmounts().get(0)));
            textview3.setText(formatAmount((String)summaryrow.getAmounts().get(1)));
            textview4.setText(formatAmount((String)summaryrow.getAmounts().get(2)));
            textview5.setText(formatAmount((String)summaryrow.getAmounts().get(3)));
            textview.setBackgroundResource(R.drawable.calendar_dotlines_title_right_yellow);
            textview1.setBackgroundResource(R.drawable.calendar_dotlines_title_right_yellow);
            textview2.setBackgroundResource(R.drawable.calendar_dotlines_title_right_yellow);
            textview5.setBackgroundResource(R.color.calendar_back_normal);
            textview3.setBackgroundResource(R.drawable.calendar_dotlines_title_right_yellow);
            textview4.setBackgroundResource(R.drawable.calendar_dotlines_title_right_yellow);
            textview2.setPadding(0, 0, 8, 0);
            textview5.setPadding(0, 0, 8, 0);
            textview3.setPadding(0, 0, 8, 0);
            textview4.setPadding(0, 0, 8, 0);
        } else
        {
            TextView titleView;
            TextView month1View;
            TextView month2View;
            TextView month3View;
            // Only views tagged with a CellHolder are reused; a null view or an untagged header
            // view leads to a new p1 inflation, even when layoutId is the p2 layout.
            if(view != null && view.getTag() != null)
            {
                CellHolder cellholder = (CellHolder)view.getTag();
                titleView = cellholder.titleView;
                month1View = cellholder.month1View;
                month2View = cellholder.month2View;
                month3View = cellholder.month3View;
            } else
            {
                view = inflater.inflate(R.layout.item_row_monthly_diff_list_p1, null);
                titleView = (TextView)view.findViewById(R.id.monthly_row_title);
                month1View = (TextView)view.findViewById(R.id.monthly_row_month1);
                month2View = (TextView)view.findViewById(R.id.monthly_row_month2);
                month3View = (TextView)view.findViewById(R.id.monthly_row_month3);
                CellHolder cellholder1 = new CellHolder();
                cellholder1.titleView = titleView;
                cellholder1.month1View = month1View;
                cellholder1.month2View = month2View;
                cellholder1.month3View = month3View;
                view.setTag(cellholder1);
            }
            titleView.setWidth(columnWidth);
            month1View.setWidth(columnWidth);
            month2View.setWidth(columnWidth);
            month3View.setWidth(columnWidth);
            // The row must hold at least three amounts. New listeners are attached on every bind,
            // so a recycled cell always acts on the row it is currently showing.
            SummaryRow summaryrow = (SummaryRow)getItem(position);
            month1View.setText(formatAmount((String)summaryrow.getAmounts().get(0)));
            month1View.setOnClickListener(new FirstColumnClickListener(this, summaryrow));
            month2View.setText(formatAmount((String)summaryrow.getAmounts().get(1)));
            month2View.setOnClickListener(new SecondColumnClickListener(this, summaryrow));
            month3View.setText(formatAmount((String)summaryrow.getAmounts().get(2)));
            month3View.setOnClickListener(new ThirdColumnClickListener(this, summaryrow));
            titleView.setText(summaryrow.getTitle());
            // The last column uses a plain color while the others use dotted-line drawables. White
            // is the default; pink or blue may override it below.
            int background = R.drawable.calendar_dotlines_title_right_white;
            int lastBackground = R.color.budgetlist_back_white;
            // alternate row stripes
            if(layoutId == R.layout.item_row_monthly_diff_list_p1 && position % 2 == 1
                    || layoutId == R.layout.item_row_monthly_diff_list_p2 && position % 2 == 0)
            {
                // With p1, odd positions are pink; with p2, even positions from 2 upward are pink,
                // because position 0 there is the header.
                background = R.drawable.calendar_dotlines_title_right_pink;
                lastBackground = R.color.budgetlist_back_pink;
            }
            // Applied after the stripe check, so p1 position 1 ends up blue rather than pink.
            if(layoutId == R.layout.item_row_monthly_diff_list_p1 && position < 2)
            {
                background = R.drawable.calendar_dotlines_title_right_blue;
                lastBackground = R.color.budgetlist_back_blue;
            }
            titleView.setBackgroundResource(background);
            month1View.setBackgroundResource(background);
            month2View.setBackgroundResource(background);
            month3View.setBackgroundResource(lastBackground);
            month1View.setPadding(0, 0, 8, 0);
            month2View.setPadding(0, 0, 8, 0);
            month3View.setPadding(0, 0, 8, 0);
        }
        return view;
    }

    /**
     * An empty string is treated as "0", so "" formats as formatCurrency(0.0) and "1500" as
     * formatCurrency(1500.0). A null or non-numeric string throws from Double.valueOf.
     */
    private String formatAmount(String amount)
    {
        String amountText = amount;
        if("".equals(amount))
            amountText = "0";
        return AppUtils.formatCurrency(Double.valueOf(amountText).doubleValue());
    }

    private static int layoutId;
    /**
     * The reference dates of the first, second and third amount columns; the matching column click
     * listeners read them to choose the expense-list period.
     */
    public static String firstDate = null;
    public static String secondDate = null;
    public static String thirdDate = null;
    Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    /**
     * Default shared preferences; the click listeners write "presentDate" into them.
     */
    SharedPreferences prefs;

}
