/*
 * Holds one day's entry: its date as epoch milliseconds, income and expense totals, a list of
 * items and a closed flag. The date goes in and out as a yyyyMMdd key through setDateKey and
 * getDateKey, both in the default time zone. The two text getters hand formatting to
 * AppUtils.formatAmount and DateUtils.formatShortDate. clone and getItems pass out the same list
 * object, so a change made through either one shows up in the record too.
 */
package com.privinex.pochi.data;

import com.privinex.pochi.util.AppUtils;
import com.privinex.pochi.util.DateUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DailyRecord implements Serializable, Cloneable {
    // 日付
    private long dateMillis;
    // 収入
    private double income;
    // 支出
    private double expense;
    // 支出・収入項目
    private ArrayList items;
    // 締日
    private boolean closed;


    public DailyRecord() {
        // Starts with an empty list, so getItems returns a non-null list unless setItems is given
        // null.
        this.items = new ArrayList();
        this.closed = false;
    }

    /**
     * The copy shares the same items list with this record.
     */
    public Object clone() {
        Object obj = null;
        try {
            // The class implements Cloneable, so super.clone makes a field-by-field copy and the
            // catch is not reached.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    /**
     * @return 収入を文字列型で返す
     */
    public String getIncomeText() {
        return AppUtils.formatAmount(this.income);
    }

    /**
     * 収入を設定
     *
     * @param income
     */
    public void setIncome(double income) {
        this.income = income;
    }

    /**
     * @return 支出を文字列型で返す
     */
    public String getExpenseText() {
        return AppUtils.formatAmount(this.expense);
    }

    /**
     * 支出を設定
     *
     * @param expense
     */
    public void setExpense(double expense) {
        this.expense = expense;
    }

    /**
     * @return 表示用の日付
     */
    public String getDisplayDate() {
        return DateUtils.formatShortDate(this.dateMillis);
    }

    /**
     * @return yyyyMMdd形式の日付文字列
     */
    public String getDateKey() {
        // Uses the default locale and time zone, so the key depends on the device's zone for the
        // same dateMillis.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(this.dateMillis);

        // DateFormat.format accepts a Number as milliseconds; the Calendar round trip hands back
        // the same value that dateMillis holds.
        return sdf.format(cal.getTimeInMillis());
    }

    /**
     * @param dateKey yyyyMMdd形式の日付
     */
    public void setDateKey(String dateKey) {

        // Calendar.getInstance starts at the current moment, and set(year, month, day) keeps that
        // hour, minute, second and millisecond. The stored dateMillis therefore carries the time
        // of day of the call, not midnight.
        Calendar cal = Calendar.getInstance();

        // Characters 0 to 4 are the year, 4 to 6 the month and 6 to 8 the day. The month has 1
        // taken off because Calendar months start at 0. A key shorter than 8 characters throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        cal.set(Integer.parseInt(dateKey.substring(0, 4)),
                Integer.parseInt(dateKey.substring(4, 6)) - 1,
                Integer.parseInt(dateKey.substring(6, 8)));

        this.dateMillis = cal.getTimeInMillis();
    }

    /**
     * @return 締日の場合にtrue
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * @param closed 締日の場合にtrue
     */
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * 収入、支出Itemsの配列
     */
    public ArrayList getItems() {
        // Returns the live list, not a copy.
        return this.items;
    }

    /**
     * 項目をセット
     *
     * @param items
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

}
