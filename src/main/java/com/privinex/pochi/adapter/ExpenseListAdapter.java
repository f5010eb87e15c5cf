/*
 * Builds one outer row per DailyRecord, showing the date, the formatted income and expense texts,
 * and a nested ListView of that day's expenses. Per-day ExpenseDayAdapter instances are created
 * once, in the constructor, in the same order as the days. The nested list is given a fixed height
 * of 40 dp per row plus 45 dp per row with a memo. The hidden edit button reloads its day through
 * refreshDay. The row, update, finish and empty hooks are empty here.
 */
package com.privinex.pochi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privinex.pochi.R;
import com.privinex.pochi.data.DailyRecord;
import com.privinex.pochi.data.Product;
import com.privinex.pochi.util.AppUtils;

import java.util.ArrayList;

public class ExpenseListAdapter extends ArrayAdapter{
    private Activity activity;
    private ArrayList days;
    /**
     * Entry i is the adapter for day i. Entries are created only in the constructor.
     */
    private ArrayList dayAdapters = new ArrayList();

    public ExpenseListAdapter(Activity activity, ArrayList items){
        super(activity, R.layout.fragment_expenselist, items);
        this.activity = activity;
        this.days = items;
        int idx = 0;
        for (Object item : items) {
            // Each day adapter gets a new ArrayList copy, so removing a row there leaves the
            // DailyRecord's own list unchanged.
            dayAdapters.add(new ExpenseDayAdapter(this, activity, new ArrayList(((DailyRecord) item).getItems()), idx));
            idx++;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call; convertView is not reused.
        View expenseItem = activity.getLayoutInflater().inflate(R.layout.fragment_expenselist, null);
        ListView expenseList = (ListView)expenseItem.findViewById(R.id.expenselist);
        ViewGroup expenseListLayout = (ViewGroup) expenseItem.findViewById(R.id.expenselist_frame);
        ImageView edit_button = (ImageView) expenseItem.findViewById(R.id.sishutu_edit_button);
        edit_button.setVisibility(View.GONE);

        TextView dateText = (TextView) expenseItem.findViewById(R.id.expenselist_date);
        TextView cash_txt = (TextView) expenseItem.findViewById(R.id.expense_cash_txt);
        TextView card_txt = (TextView) expenseItem.findViewById(R.id.expense_card_txt);

        dateText.setText(((DailyRecord) getItem(position)).getDisplayDate());
        // Both texts must parse as numbers, or Double.parseDouble throws NumberFormatException.
        cash_txt.setText(AppUtils.formatCurrency(Double.parseDouble(((DailyRecord) getItem(position)).getIncomeText())));
        card_txt.setText(AppUtils.formatCurrency(Double.parseDouble(((DailyRecord) getItem(position)).getExpenseText())));

        // The button stays hidden but keeps its day index and listener.
        edit_button.setTag(position);
        edit_button.setOnClickListener(new ExpenseListClickListener(this));
        expenseList.setAdapter((ListAdapter) dayAdapters.get(position));
        resizeList(expenseList, expenseListLayout);

        return expenseItem;
    }

    public void resizeList(ListView expenseList, ViewGroup expenseListLayout) {

        ListAdapter adapter = expenseList.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            int listLen = adapter.getCount();
            // Example: three rows, one with a memo, give 3 × 40 + 45 = 165 dp converted to pixels.
            // The two heights follow the two row layouts chosen in ExpenseItemAdapter.
            totalHeight += listLen * AppUtils.dpToPx(activity, (float) 40.0);
            for (int idx = 0; idx < adapter.getCount(); idx++) {
                Product expense = (Product) adapter.getItem(idx);
                if (!"".equals(expense.getMemo())) {
                    totalHeight += AppUtils.dpToPx(activity, (float) 45.0);
                }
            }

            ViewGroup.LayoutParams params = expenseList.getLayoutParams();
            params.height = totalHeight;
            expenseList.setLayoutParams(params);
            expenseList.requestLayout();

            // The surrounding frame gets the same height so it matches the list.
            ViewGroup.LayoutParams params2 = expenseListLayout.getLayoutParams();
            params2.height = totalHeight;
            expenseListLayout.setLayoutParams(params2);
            expenseListLayout.requestLayout();
        }
    }

    /**
     * Empty hooks; the day adapters call onDayUpdated, onDayFinished and onDayEmpty.
     */
    protected void onRowClicked(View view) {
    }

    public void onDayUpdated() {
    }

    public void onDayFinished(int index) {
    }

    public void onDayEmpty() {
    }

    /**
     * Replaces the day's rows with a fresh copy of the DailyRecord's items. Rows removed only from
     * the adapter reappear if they are still in the record.
     */
    public void refreshDay(int index) {
        ExpenseItemAdapter adapter = (ExpenseItemAdapter) dayAdapters.get(index);
        adapter.clear();
        adapter.addAll(new ArrayList(((DailyRecord) days.get(index)).getItems()));
        adapter.notifyDataSetChanged();
    }
}
