/*
 * Reads and writes the app's expense, budget and category tables through one shared SQLite
 * database, turning rows into formatted totals, CategoryData/Schedule/Record objects and
 * name-keyed maps. Most read methods turn a date string into a range with DateUtils. When the
 * date's day characters fall before the configured start date they use getPeriodRange, otherwise
 * getMonthRange. Budget rows are keyed by the first six characters of a range start, while expense
 * rows are matched on their full datetime string. Category 1 holds the overall budget and cid
 * 999999 marks income rows, which several totals leave out. Query methods share the single cursor
 * field, opening it, reading it and closing it before returning.
 */
package com.privinex.pochi.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Pair;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.data.CategoryData;
import com.privinex.pochi.data.Record;
import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.AppUtils;
import com.privinex.pochi.util.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Singleton data-access object; all state lives in the shared cursor, the static database handle
 * and the context captured on first use.
 */
public final class ExpenseDao {

    /**
     * Reused by every query method, so it only ever refers to the most recent query; methods close
     * it before they return.
     */
    private Cursor cursor;
    /**
     * Created lazily by getInstance and never replaced, so the first Context passed in is the one
     * kept.
     */
    private static ExpenseDao instance;
    /**
     * Static and assigned in the constructor, which runs only once because of the singleton check.
     */
    private static SQLiteDatabase database = null;
    /**
     * Used for resources, string lookups and ConfigPrefs/DateUtils calls that need a Context.
     */
    private Context context;
    /**
     * Position i (0-based) becomes the default category whose sort order is i + 1 and whose cid
     * initDefaultCategories expects to be i + 1.
     */
    private int[] defaultCategoryNameIds = {
            R.string.default_category_1,
            R.string.default_category_2,
            R.string.default_category_3,
            R.string.default_category_4,
            R.string.default_category_5,
            R.string.default_category_6,
            R.string.default_category_7,
            R.string.default_category_8,
            R.string.default_category_9,
            R.string.default_category_10,
            R.string.default_category_11
    };

    /**
     * Private so instances come only from getInstance.
     */
    private ExpenseDao(Context context) {
        database = DatabaseManager.getDatabase(context);
        this.context = context;
    }

    /**
     * Later calls ignore their context argument and return the instance built with the first one.
     */
    public static ExpenseDao getInstance(Context context) {
        if (instance == null) {
            instance = new ExpenseDao(context);
        }
        return instance;
    }
    

	/**
	 * Sums the category-1 budget rows for one month key. Both branches run the same query and
	 * differ only in which DateUtils range supplies that key.
	 */
	public String getMonthlyBudget(String date){
		Pair<String, String> periodRange;
		// Characters 6–7 of date are parsed as a number and compared with the configured start
		// date. For example, "03" with a start date of 25 takes the period range, and "28" takes
		// the month range.
		if (Integer.valueOf(date.substring(6, 8)) < ConfigPrefs.getInstance(context).getStartDate()) {
			periodRange = DateUtils.getPeriodRange(context, date);
			cursor = 
	    		database.rawQuery("SELECT sum(price) FROM budget WHERE datetime = ? AND cid=1", new String[]{periodRange.first.substring(0, 6)});		
		} else {
			periodRange = DateUtils.getMonthRange(context, date);
			cursor = 
		    	database.rawQuery("SELECT sum(price) FROM budget WHERE datetime = ? AND cid=1", new String[]{periodRange.first.substring(0, 6)});		
		}
        // sum over no matching rows yields SQL NULL, which the cursor reads as 0, so a month
        // without a budget returns the formatted zero.
        double budget = 0;
        if(cursor!=null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	budget = cursor.getDouble(0);
        }
    	if(cursor!=null&&!cursor.isClosed()){
    		cursor.close();
    	}
    	return AppUtils.formatAmount(budget);
	}

	//get budget for the month of [date]
	public String getBudget(String date){
		// Reads the first category-1 price row for the month key rather than summing, so this
		// result can differ from getMonthlyBudget when several rows share that key.
		Pair<String, String> currentMonthRange = DateUtils.getMonthRange(context, date);
		
		cursor = 
	    	database.rawQuery("SELECT price FROM budget WHERE datetime = ? AND cid = 1", new String[]{currentMonthRange.first.substring(0, 6)});		
        double budget = 0;	
        if(cursor!=null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	budget = cursor.getDouble(0);
        }
    	if(cursor!=null&&!cursor.isClosed()){
    		cursor.close();
    	}
    	return AppUtils.formatAmount(budget);
	}
	
	//returns total budget
	public String getTotalBudget(){
		// No date filter: the result is the price of the first category-1 row the cursor yields
		// across all months, or 0 when there is none.
		cursor = 
	    	database.rawQuery("SELECT price FROM budget WHERE cid = 1", new String[]{});		
        double budget = 0;	
        if(cursor!=null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	budget = cursor.getDouble(0);
        }
    	if(cursor!=null&&!cursor.isClosed()){
    		cursor.close();
    	}
    	return AppUtils.formatAmount(budget);
	}
	
	/**
	 * date is used directly as the budget month key, so callers must pass the six-character form.
	 * The total covers every budget category except the overall budget (cid 1) and
	 * currentCategoryId.
	 */
	public String getOtherCategoryTotal(String date, int currentCategoryId){
        double total = 0;
    	cursor = 
    		database.rawQuery("SELECT sum(price) FROM budget WHERE datetime = ? AND cid!=1 AND cid!=?", new String[]{date, String.valueOf(currentCategoryId)});		
        if(cursor!=null && cursor.getCount() > 0){
        	cursor.moveToFirst();
        	total = cursor.getDouble(0);
        }
    	if(cursor!=null&&!cursor.isClosed()){
    		cursor.close();
    	}
    	return AppUtils.formatAmount(total);
	}
	
	//get total of all visible categories except the default budget category (cid 1)
	public String getVisibleCategoryTotal(String date){
		// Unlike getOtherCategoryTotal, the month key is derived here, and the join drops
		// categories with visible other than 1.
		Pair<String, String> periodRange = DateUtils.getMonthRange(context, date);
    	cursor = 
    		database.rawQuery("SELECT sum(price) FROM budget inner join category " +
    				"on category.cid = budget.cid  WHERE datetime = ? AND category.visible=1 AND category.cid!=1", 
    				new String[]{periodRange.first.substring(0, 6)});		
        double total = 0;
        if(cursor!=null && cursor.getCount() > 0){
        	cursor.moveToFirst();
        	total = cursor.getDouble(0);
        }
    	if(cursor!=null&&!cursor.isClosed()){
    		cursor.close();
    	}
    	return AppUtils.formatAmount(total);
	}
	
	/**
	 * Returns 0 when the proposed amount fits and 1 when it overflows. For cid 1, the new overall
	 * budget must cover the other categories' total. For any other cid, the stored overall budget
	 * must cover the others plus the new amount. Example: budget 500, others 300, price "250" for
	 * cid 4 gives 550 > 500, so 1. For cid 1, price "250" < 300 also gives 1.
	 */
	public int checkBudgetLimit(String date, String price, int currentCategoryId){
    	cursor = 
    		database.rawQuery("SELECT price FROM budget where datetime = ? AND cid=1", new String[]{date});		
        double budget = 0;
        if(cursor!=null && cursor.getCount() > 0){
        	cursor.moveToFirst();
        	budget = cursor.getDouble(0);
        }
    	if(cursor!=null&&!cursor.isClosed()){
    		cursor.close();
    	}
    	// Parses the formatted string back into a double, which relies on formatAmount producing
    	// text that Double.parseDouble accepts.
    	double total = Double.parseDouble(getOtherCategoryTotal(date, currentCategoryId));
		double h_limit=0; 
		// An empty price string counts as 0, so a blank entry is checked against the existing
		// totals alone.
		if(price.length() > 0){h_limit = Double.parseDouble(price);}
		
		if(currentCategoryId == 1){
			//budget 
        	if(h_limit >= total)return 0;
        	if(h_limit < total)return 1;	
		}else{
        	if(budget >= (total + h_limit))return 0;
        	if(budget < (total + h_limit))return 1;
		}
    	return 0;
	}
	
	//check that the total of all other categories is less than equal to budget
	public boolean isBudgetSufficient(String date){
		// Passes date on unchanged, and getVisibleCategoryTotal derives the same month key again,
		// so the budget row and the category total refer to the same month.
		Pair<String, String> currentMonthRange = DateUtils.getMonthRange(context, date);
		
    	cursor = 
    		database.rawQuery("SELECT price FROM budget where datetime = ? AND cid=1", new String[]{currentMonthRange.first.substring(0, 6)});		
        double budget = 0;
        if(cursor!=null && cursor.getCount() > 0){
        	cursor.moveToFirst();
        	budget = cursor.getDouble(0);
        }
    	if(cursor!=null&&!cursor.isClosed()){
    		cursor.close();
    	}
    	double total = Double.parseDouble(getVisibleCategoryTotal(date));
		return	budget >= total;
	}
	
	/**
	 * Sums rows with pay_type 1 in the month range, excluding cid 999999 rows.
	 */
	public String getIncomeTotal(String date)
    {
    	double	total=0;
    	// "0.##" with US symbols prints at most two decimals with a '.' separator and no trailing
    	// zeros, e.g. 12.5 becomes "12.5" and 7.0 becomes "7".
    	DecimalFormat df = new DecimalFormat("0.##", new java.text.DecimalFormatSymbols(java.util.Locale.US));
    	SQLiteDatabase db = database;
    	Pair<String, String> periodRange = DateUtils.getMonthRange(context, date);
		cursor = db
	    		.rawQuery("SELECT sum(price) FROM expense WHERE datetime >= ? and datetime <= ? and pay_type = 1 and expense.cid !=999999", new String[]{periodRange.first, periodRange.second});		
        if(cursor!=null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	total = cursor.getDouble(0);
        }
    	if(cursor!=null&&!cursor.isClosed()){
    		cursor.close();
    	}	
    	return  String.valueOf(df.format(total));
    }
    
	/**
	 * Returns the distinct expense datetime strings in the chosen range, newest first, using the
	 * same start-date rule as getMonthlyBudget to pick the range.
	 */
	public ArrayList getExpenseDates(String date){
    	ArrayList list = new ArrayList();
    	SQLiteDatabase db = database;
    	Pair<String, String> periodRange;
		if (Integer.valueOf(date.substring(6, 8)) < ConfigPrefs.getInstance(context).getStartDate()) {
			periodRange = DateUtils.getPeriodRange(context, date);
			cursor = db
		    		.rawQuery("SELECT datetime FROM expense WHERE datetime >= ? and datetime <= ? group by datetime order by datetime desc", new String[]{periodRange.first, periodRange.second});		
					
		} else {
			periodRange = DateUtils.getMonthRange(context, date);
			cursor = db
			    		.rawQuery("SELECT datetime FROM expense WHERE datetime >= ? and datetime <= ? group by datetime order by datetime desc", new String[]{periodRange.first, periodRange.second});		
		}
        if(cursor!=null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	do{
	    		list.add(cursor.getString(0));
	    	}while(cursor.moveToNext());
        }
    	if(cursor!=null && !cursor.isClosed()){
    		cursor.close();
    	}	
    	return list;
    }
	
	/**
	 * Same as getExpenseDates but restricted through the join to expenses whose category name
	 * equals category exactly. If several categories share that name, all of them match.
	 */
	public ArrayList getExpenseDatesByCategory(String date, String category){
    	ArrayList list = new ArrayList();
    	SQLiteDatabase db = database;
    	Pair<String, String> periodRange;
		if (Integer.valueOf(date.substring(6, 8)) < ConfigPrefs.getInstance(context).getStartDate()) {
			periodRange = DateUtils.getPeriodRange(context, date);
			cursor = db
		    		.rawQuery("SELECT datetime FROM expense inner join category on category.cid = expense.cid WHERE datetime >= ? and datetime <= ? and category.name=? group by datetime order by datetime desc", new String[]{periodRange.first, periodRange.second, category});		
					
		} else {
			periodRange = DateUtils.getMonthRange(context, date);
			cursor = db
			    		.rawQuery("SELECT datetime FROM expense inner join category on category.cid = expense.cid WHERE datetime >= ? and datetime <= ? and category.name=? group by datetime order by datetime desc", new String[]{periodRange.first, periodRange.second, category});		
		}
        if(cursor!=null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	do{
	    		list.add(cursor.getString(0));
	    	}while(cursor.moveToNext());
        }
    	if(cursor!=null && !cursor.isClosed()){
    		cursor.close();
    	}	
    	return list;
    }
    
    /**
     * Counterpart of getIncomeTotal for pay_type 0 rows, with the same range, exclusion and
     * formatting.
     */
    public String getExpenseTotal(String date)
    {
    	double	total=0;
    	DecimalFormat df = new DecimalFormat("0.##", new java.text.DecimalFormatSymbols(java.util.Locale.US));
    	SQLiteDatabase db = database;
    	Pair<String, String> periodRange = DateUtils.getMonthRange(context, date);
		cursor = db
	    		.rawQuery("SELECT sum(price) FROM expense WHERE datetime >= ? and datetime <= ? and pay_type = 0 and expense.cid !=999999", new String[]{periodRange.first, periodRange.second});		
        if(cursor!=null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	total = cursor.getDouble(0);
        }
    	if(cursor!=null&&!cursor.isClosed()){
    		cursor.close();
    	}	
    	return  String.valueOf(df.format(total));
    }
    
	//category
	public void insertCategory(CategoryData data){

		// cid is not bound, so the database assigns it. Callers that need the new id read it back
		// with getMaxCategoryId.
		SQLiteStatement sql = database.compileStatement("INSERT INTO category(name,visible,sort_order) values(?,?,?)");

		sql.bindString(1, data.getName());
		sql.bindLong(2, data.getVisible());
		sql.bindLong(3, data.getSortOrder());
		sql.executeInsert();
			
		sql.close();	
	}	
	
	/**
	 * Returns 0 when the category table is empty, because max over no rows is NULL and reads as 0.
	 */
	public int getMaxCategoryId()
	{
		int maxCId = 0;
    	cursor = 
    		database.rawQuery("SELECT max(cid) from category", new String[]{});		

        if(cursor!=null && cursor.getCount() > 0){
        	cursor.moveToFirst();
        	maxCId = cursor.getInt(0);
        }
    	if(cursor != null && !cursor.isClosed()){
    		cursor.close();
    	}
    	return maxCId;
	}

	/**
	 * Used by moveCategoryDown as the lower bound of the ordering; 0 when no categories exist.
	 */
	public int getMaxSortOrder()
	{
		int maxSortOrder = 0;
    	cursor = 
    		database.rawQuery("SELECT max(sort_order) from category", new String[]{});		

        if(cursor!=null && cursor.getCount() > 0){
        	cursor.moveToFirst();
        	maxSortOrder = cursor.getInt(0);
        }
    	if(cursor != null && !cursor.isClosed()){
    		cursor.close();
    	}
    	return maxSortOrder;
	}

	
	/**
	 * Stores the budget under the month key taken from the start of the month range of date, so
	 * any day in that month maps to the same key.
	 */
	public void insertBudget(CategoryData data, String date){
		Pair<String, String> monthRange = DateUtils.getMonthRange(context, date);
		SQLiteStatement sql = database.compileStatement("INSERT INTO budget(cid,price,datetime) values(?,?,?)");
		sql.bindLong(1, data.getId());
		sql.bindDouble(2, data.getPrice());
		sql.bindString(3, monthRange.first.substring(0, 6));
		sql.executeInsert();
		sql.close();	
	}
	
	/**
	 * Same storage rule as the CategoryData overload, for callers that hold only an id and price,
	 * such as the budget-copy methods.
	 */
	public void insertBudget(int category_id, double price, String date){
		Pair<String, String> monthRange = DateUtils.getMonthRange(context, date);
		SQLiteStatement sql = database.compileStatement("INSERT INTO budget(cid,price,datetime) values(?,?,?)");
		sql.bindLong(1, category_id);
		sql.bindDouble(2, price);
		sql.bindString(3, monthRange.first.substring(0, 6));
		sql.executeInsert();
		sql.close();	
	}
	
	/**
	 * Updates this category's price in every budget month at or after date. date is compared as a
	 * string against stored keys, so it should use the same six-character form.
	 */
	public void updateBudgetPriceForDates(int category_id, String price, String date){
		List<String> dates = getBudgetDatesFrom(date);
		for (int i=0 ; i<dates.size(); i++) {
			database.execSQL("UPDATE budget set price=? where cid = ? AND datetime = ?", new String[]{price, String.valueOf(category_id), dates.get(i)});
		}
	}
	
	/**
	 * Returns each distinct budget month key that compares as a string greater than or equal to
	 * fromDate.
	 */
	public ArrayList getBudgetDatesFrom(String fromDate){
		ArrayList list = new ArrayList();
		cursor = 
			database.rawQuery("SELECT datetime FROM budget where datetime >= ? group by datetime", new String[]{fromDate});		
        if(cursor != null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	do{
	    		list.add(cursor.getString(0));
	    	}while(cursor.moveToNext());
        }
    	if(cursor != null && !cursor.isClosed()){
    		cursor.close();
    	}	
    	return list;		
	}
	
	/**
	 * Changes the price in every month for the category, not just one.
	 */
	public void updateBudgetPrice(int category_id, String price){
		database.execSQL("UPDATE budget set price=? where cid = ?", new String[]{price, String.valueOf(category_id)});
	}
	

	/**
	 * Reads columns by position, so it relies on category's column order being id, name, visible,
	 * sort order. If several rows share the name, the last row's values win. If none match, the
	 * new empty CategoryData is returned.
	 */
	public CategoryData getCategoryByName(String name){
    	CategoryData data = new CategoryData();
		cursor = 
			database.rawQuery("SELECT category.* FROM category WHERE name = ?", new String[]{name});		
        if(cursor != null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	do{
	    		data.setId((int)cursor.getLong(0));
	    		data.setName(cursor.getString(1));
	    		data.setVisible((int)cursor.getLong(2));
	    		data.setSortOrder((int) cursor.getLong(3));
	    	}while(cursor.moveToNext());
        }
    	if(cursor != null && !cursor.isClosed()){
    		cursor.close();
    	}	
    	return data;
	}
	
	/**
	 * Joins visible categories to their budget rows for the month key, ordered by sort_order.
	 */
	public ArrayList getBudgetCategories(String date, int showBudgetForDefCategory){
    	ArrayList list = new ArrayList();
    	Pair<String, String> monthRange = DateUtils.getMonthRange(context, date);
		cursor = 
			database.rawQuery("SELECT category.*,budget.bid,budget.price FROM category inner join budget " +
    				"on category.cid=budget.cid WHERE budget.datetime = ? AND visible = 1 ORDER BY category.sort_order", new String[]{monthRange.first.substring(0, 6)});		
        if(cursor!=null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	do{
	    		CategoryData data = new CategoryData();
	    		data.setId((int)cursor.getLong(0));
	    		data.setName(cursor.getString(1));
	    		data.setVisible((int)cursor.getLong(2));
	    		data.setSortOrder((int) cursor.getLong(3));
	    		data.setBudgetId((int) cursor.getLong(4));
	    		// The cast truncates the stored price, e.g. 12.75 becomes 12.
	    		data.setPrice((int) cursor.getDouble(5));
	    		list.add(data);
	    	}while(cursor.moveToNext());
        }
    	if(cursor!=null && !cursor.isClosed()){
    		cursor.close();
    	}	
    	
    	// When showBudgetForDefCategory is 0, the row with the lowest sort_order is removed.
    	if(showBudgetForDefCategory == 0 && list.size()>0){
    		list.remove(0);
    	}
    	
    	return list;
	}
	
	/**
	 * Returns an empty CategoryData when no row has this cid, which is how initDefaultCategories
	 * detects a missing default.
	 */
	public CategoryData getCategory(int id){
    	CategoryData data = new CategoryData();
		cursor = 
			database.rawQuery("SELECT * FROM category WHERE cid = ?", new String[]{String.valueOf(id)});		
		
        if(cursor != null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	do{
	    		data.setId((int)cursor.getLong(0));
	    		data.setName(cursor.getString(1));
	    		data.setVisible((int)cursor.getLong(2));
	    		data.setSortOrder((int) cursor.getLong(3));
	    	}while(cursor.moveToNext());
        }
    	if(cursor != null && !cursor.isClosed()){
    		cursor.close();
    	}	
    	return data;
	}	
	
	/**
	 * Counts matching rows by stepping through the cursor; 0 means the name is free.
	 */
	public int countCategoriesByName(String name){
		int count=0;
		cursor = 
			database.rawQuery("SELECT * FROM category WHERE name = ?", new String[]{name});		
		
        if(cursor != null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	do{
	    		count++;
	    	}while(cursor.moveToNext());
        }
    	if(cursor != null && !cursor.isClosed()){
    		cursor.close();
    	}	
    	return count;
	}
	
	//expense
	public void deleteExpense(int id){	
		SQLiteStatement sql = database.compileStatement("DELETE FROM expense WHERE mid = ?");
		sql.bindLong(1, id);
		sql.executeInsert();
		sql.close();	
	}
	
	public void insertExpense(Schedule data){
		SQLiteStatement sql = database.compileStatement("INSERT INTO expense(datetime,price,pay_type,memo,cid) values(?,?,?,?,?)");
		
		sql.bindString(1, data.getDate());
		sql.bindDouble(2, data.getPrice());
		sql.bindLong(3, data.getPayType());
		sql.bindString(4, data.getMemo()); 
		sql.bindLong(5, data.getCategoryId()); 
		sql.executeInsert();
			
		sql.close();	
	}
	
	/**
	 * Rewrites price, pay type, memo and category by mid. The date is left alone and changed
	 * through updateExpenseDate.
	 */
	public void updateExpense(Schedule data){
		database.execSQL("UPDATE expense set price = ?, pay_type = ?, memo = ? , cid = ? where mid = ?",
				new String[]{ String.valueOf(data.getPrice()), String.valueOf(data.getPayType()), String.valueOf(data.getMemo()),
				String.valueOf(data.getCategoryId()), String.valueOf(data.getId())});
	}
	
	public void updateExpenseDate(Schedule data){
		database.execSQL("UPDATE expense set datetime = ?  where mid = ?",
				new String[]{String.valueOf(data.getDate()), String.valueOf(data.getId())});
	}
		
	/**
	 * Returns null when no expense has this mid.
	 */
	public String getExpenseDate(int id){
		String date = null;
		cursor = 
	    	database.rawQuery("SELECT datetime FROM expense where mid = ?", new String[]{String.valueOf(id)});		
        if(cursor!=null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	date = cursor.getString(0);
        }
    	if(cursor != null && !cursor.isClosed()){
    		cursor.close();
    	}
    	return date;
	}
	
	/**
	 * Picks the range with the start-date rule and sums every non-999999 expense in it, whatever
	 * its pay_type.
	 */
	public String getPeriodExpenseTotal(String date) {
		Pair<String, String> periodRange;
		double budget = 0.0d;
		SQLiteDatabase db = database;
		if (Integer.valueOf(date.substring(6, 8)) < ConfigPrefs.getInstance(context)
				.getStartDate()) {
			periodRange = DateUtils.getPeriodRange(context, date);
		} else {
			periodRange = DateUtils.getMonthRange(context, date);
		}
		cursor = db
				.rawQuery(
						"SELECT sum(price),datetime FROM expense WHERE datetime >= ? and datetime <= ? and cid != 999999",
						new String[] { periodRange.first, periodRange.second });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			budget = cursor.getDouble(0);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return AppUtils.formatAmount(budget);
	}

	/**
	 * Same range choice and query as getPeriodExpenseTotal.
	 */
	public String getPeriodExpenseSum(String date) {
		Pair<String, String> periodRange;
		double total = 0.0d;
		SQLiteDatabase db = database;
		if (Integer.valueOf(date.substring(6, 8)) < ConfigPrefs.getInstance(context)
				.getStartDate()) {
			periodRange = DateUtils.getPeriodRange(context, date);
		} else {
			periodRange = DateUtils.getMonthRange(context, date);
		}
		cursor = db
				.rawQuery(
						"SELECT sum(price),datetime FROM expense WHERE datetime >= ? and datetime <= ? and cid != 999999",
						new String[] { periodRange.first, periodRange.second });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			total = cursor.getDouble(0);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return AppUtils.formatAmount(total);
	}
    
	public List getExpensesByDate(String date) {
		//contains category name and category id
    	List list = new ArrayList();
        
		// The inner join returns only expenses whose cid has a category row, sorted by price
		// descending.
		cursor = database
				.rawQuery(
						"SELECT expense.*,category.name FROM expense inner join category " +
						"on category.cid = expense.cid WHERE datetime = ? "
								+ "order by expense.price desc", new String[] {
								date });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Schedule data = new Schedule();
				data.setId((int) cursor.getLong(0));
				data.setDate(cursor.getString(1));
				data.setPrice(cursor.getDouble(2));
				data.setPayType((int) cursor.getLong(3));
				data.setMemo(cursor.getString(4));
				data.setCategoryId((int) cursor.getLong(5));
				data.setCategoryName(cursor.getString(6));
				list.add(data);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		// cid 999999 rows are read without the join and appended after the categorized rows, each
		// sorted by price within its own query.
		cursor = database
				.rawQuery(
						"SELECT * FROM expense where expense.cid = 999999 and datetime = ? order by expense.price desc",
						new String[] { date });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Schedule data = new Schedule();
				data.setId((int) cursor.getLong(0));
				data.setDate(cursor.getString(1));
				data.setPrice(cursor.getDouble(2));
				data.setPayType((int) cursor.getLong(3));
				data.setMemo(cursor.getString(4));
				data.setCategoryId((int) cursor.getLong(5));
				// income entries use the income label as category name
				data.setCategoryName(context.getString(R.string.income));
				list.add(data);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}
	
	public List getDailyCategorySummaries(String date) {
		//contains category name and category id
    	List list = new ArrayList();
        
		// Groups the day's expenses by category and sums prices. mid, pay_type and memo are bare
		// columns, so SQLite fills them from one row of each group, not from all of them.
		cursor = database
				.rawQuery(
						"SELECT expense.mid,expense.datetime,sum(expense.price) as price,expense.pay_type,expense.memo,expense.cid,category.name FROM expense inner join category " +
						"on category.cid = expense.cid WHERE datetime = ? group by expense.cid", new String[] {
								date });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Schedule data = new Schedule();
				data.setId((int) cursor.getLong(0));
				data.setDate(cursor.getString(1));
				data.setPrice(cursor.getDouble(2));
				data.setPayType((int) cursor.getLong(3));
				data.setMemo(cursor.getString(4));
				data.setCategoryId((int) cursor.getLong(5));
				// Rows with cid 999999 are labelled with the income string instead of the joined
				// category name.
				if(999999 == (int) cursor.getLong(5))
					data.setCategoryName(context.getString(R.string.income));
				else
					data.setCategoryName(cursor.getString(6));
				list.add(data);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		// Adds one summed row for the day's cid 999999 entries, fetched without the category join.
		cursor = database
				.rawQuery(
						"SELECT mid,datetime,sum(expense.price) as price,pay_type,memo,cid FROM expense WHERE datetime =? and cid = 999999 group by cid",
						new String[] { date });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Schedule data = new Schedule();
				data.setId((int) cursor.getLong(0));
				data.setDate(cursor.getString(1));
				data.setPrice(cursor.getDouble(2));
				data.setPayType((int) cursor.getLong(3));
				data.setMemo(cursor.getString(4));
				data.setCategoryId((int) cursor.getLong(5));
				// This query always filters on 999999, so this branch always takes the income
				// label.
				if(999999 == (int) cursor.getLong(5))
					data.setCategoryName(context.getString(R.string.income));
				else
					data.setCategoryName(cursor.getString(6));
				list.add(data);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}
    
	//sum of expenses (income entries with cid 999999 excluded) for dates starting with [date]
	//if several dates match, the sum of the last date group is returned
	public double getMonthlyExpenseTotal(String date)
	{
		// The pattern is date followed by '%', so date acts as a prefix and any '$' in it escapes
		// the next character.
		double budget = 0.0d;
		cursor = database.rawQuery(
				"SELECT sum(price),datetime FROM expense WHERE (datetime like  ? || '%' ESCAPE '$') AND cid !=999999 GROUP BY datetime", new String[]{date});
		
		if (cursor!=null && cursor.getCount()>0)
		{
		    cursor.moveToFirst();
		    do {
		    	budget = cursor.getDouble(0); 
		    } while(cursor.moveToNext());
		}		
		if(cursor!=null&&!cursor.isClosed())
		{
			 cursor.close();
		 }
		return budget;
	}
	
	/**
	 * Keys are category names mapped to summed expense prices in the month range, inserted in
	 * descending total order. LinkedHashMap keeps that order, and a repeated name keeps the later
	 * row's total.
	 */
	public LinkedHashMap getCategoryTotals(String date){
		LinkedHashMap map = new LinkedHashMap();
    	Pair<String, String> range = DateUtils.getMonthRange(context, date);
		cursor = database
				.rawQuery(
						"SELECT sum(price) as cnt,category.name FROM expense " +
						"inner join category on category.cid = expense.cid " +
						"WHERE datetime >= ? and datetime <= ? group by category.cid order by cnt desc", new String[]{range.first, range.second});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				map.put(cursor.getString(1), cursor.getDouble(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return map;
	}

	//maps visible category names to their budget sums
	public LinkedHashMap getBudgetCategoryTotals(String date){
		// Same map shape as getCategoryTotals but built from budget rows for the month key, in
		// cursor order.
		LinkedHashMap map = new LinkedHashMap();
    	Pair<String, String> range = DateUtils.getMonthRange(context, date);
		cursor = database
				.rawQuery(
						"SELECT sum(price),category.name,category.cid FROM budget " +
						"inner join category on category.cid = budget.cid " +
						" WHERE datetime = ? and category.visible=1 group by category.cid", new String[]{range.first.substring(0, 6)});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				map.put(cursor.getString(1), cursor.getDouble(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return map;
	}
	
	/**
	 * max over an empty table still yields one row holding NULL, so moveToFirst succeeds and null
	 * is returned.
	 */
	public String getLatestBudgetDate()
	{
		cursor = database
				.rawQuery(
						"SELECT max(datetime) FROM budget", new String[]{});
		cursor.moveToFirst();
		String latest = cursor.getString(0);
		cursor.close();
		return latest;
	}
	
	/**
	 * Has side effects: for each category with more than one budget row in the month, it deletes
	 * all but the row with the smallest bid. It then lists the remaining rows as Records. Example:
	 * bids 7, 9 and 12 for one cid leave only bid 7.
	 */
	public ArrayList getBudgetEntriesDeduplicated(String date){
		Pair<String, String> range = DateUtils.getMonthRange(context, date);
		cursor = database
				.rawQuery(
						"SELECT count(category.cid),category.cid,min(budget.bid) FROM budget " +
						"inner join category on category.cid = budget.cid " +
						"WHERE budget.datetime = ? " +
						"GROUP BY category.cid", new String[]{range.first.substring(0, 6)});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// getInt(0) is the per-category row count, so categories with exactly one row are
				// left untouched.
				if(cursor.getInt(0) > 1){
					String cid = cursor.getString(1);
					String bid = cursor.getString(2);
					database.execSQL("DELETE FROM budget WHERE datetime = ? AND cid = ? AND bid != ?",new String[]{range.first.substring(0, 6), cid, bid});
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		
    	// Built after the deletions, so the list holds at most one Record per category for the
    	// month.
    	ArrayList list = new ArrayList();
		cursor = database
		.rawQuery(
				"SELECT price,category.name,category.cid FROM budget " +
				"inner join category on category.cid = budget.cid " +
				"WHERE budget.datetime = ? ", new String[]{range.first.substring(0, 6)});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Record data = new Record();
				data.setCategoryName(cursor.getString(1));
				data.setPrice(cursor.getDouble(0));
				data.setCategoryId(cursor.getInt(2));
				list.add(data);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}
	
	//check there exists an entry for the same month specified by [date] in the budget table for this category
	public boolean hasBudget(int cid, String date){
		// date is compared directly with datetime, so callers must pass the six-character month
		// key rather than a full date.
		cursor = database
		.rawQuery(
				"SELECT * FROM budget WHERE cid = ? AND datetime = ?", new String[]{String.valueOf(cid), date});
		if (cursor != null && !cursor.isClosed()) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}
	
	//gets the latest mid
	public int getMaxExpenseId(){
		// Returns 0 when the expense table is empty, because max(mid) is then NULL.
		int expenseId = 0;
		cursor = 
	    	database.rawQuery("SELECT max(mid) FROM expense", new String[]{});		
        if(cursor!=null && !cursor.isClosed()){
        	if(cursor.getCount() > 0){
		    	cursor.moveToFirst();
		    	expenseId = cursor.getInt(0);
	    		cursor.close();
        	}
    		cursor.close();
        }
    	
    	return expenseId;
	}	
	
	public void renameCategory(int id, String newName){
		database.execSQL("UPDATE category set name = ? where cid = ?", new String[]{ newName, String.valueOf(id)});
	}
	
	public void setCategoryVisible(int id, int visible){
		database.execSQL("UPDATE category set visible = ? where cid = ?", new String[]{ String.valueOf(visible), String.valueOf(id)});
	}
	
	public void moveCategoryUp(CategoryData data){
		
		// Order 1 is the top, so nothing moves there.
		if(data.getSortOrder() > 1){
			//the category above takes this category's sort order
			database.execSQL("UPDATE category set sort_order = ? where sort_order = ?", new String[]{ String.valueOf(data.getSortOrder()), String.valueOf(data.getSortOrder() - 1)});
			
			//this category moves up one place
			database.execSQL("UPDATE category set sort_order = ? where cid = ?", new String[]{ String.valueOf(data.getSortOrder() - 1), String.valueOf(data.getId())});
		}		
	}
	
	public void moveCategoryDown(CategoryData data){
		// Orders at or above the current maximum cannot move further down.
		int maxSortOrder = getMaxSortOrder();
		if(data.getSortOrder() < maxSortOrder){
			//the category below takes this category's sort order
			database.execSQL("UPDATE category set sort_order = ? where sort_order = ?", new String[]{ String.valueOf(data.getSortOrder()), String.valueOf(data.getSortOrder() + 1)});
			
			//this category moves down one place
			database.execSQL("UPDATE category set sort_order = ? where cid = ?", new String[]{ String.valueOf(data.getSortOrder() + 1), String.valueOf(data.getId())});
		}		
	}
	
	/**
	 * Like getCategoryTotals but without ordering by total, so map order follows the cursor's
	 * group order.
	 */
	public LinkedHashMap getExpenseCategoryTotals(String date){
		LinkedHashMap map = new LinkedHashMap();
    	Pair<String, String> range = DateUtils.getMonthRange(context, date);
		cursor = database
				.rawQuery(
						"SELECT sum(price),category.name FROM expense " +
						"inner join category on category.cid = expense.cid " +
						"WHERE datetime >= ? and datetime <= ? " +
						"group by category.cid", new String[]{range.first, range.second});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				map.put(cursor.getString(1), cursor.getDouble(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return map;
	}
	
	/**
	 * Returns 999999 when no category has this name, so an unknown name resolves to the id the
	 * income queries use.
	 */
	public int getCategoryIdByName(String name){
		int cid = 999999;
		cursor = 
		    	database.rawQuery("SELECT * FROM category WHERE name = ?", new String[]{name});		
        if(cursor != null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	cid = (int)cursor.getLong(0);
        }
    	if(cursor != null && !cursor.isClosed()){
    		cursor.close();
    	}	
    	return cid;
	}

    /**
     * For each default name i, checks whether cid i + 1 exists. If it does not, it inserts the
     * category with sort order i + 1 and then a budget row for the current month using the newly
     * assigned max cid. The single CategoryData is reused, so its name, sort order and id are
     * overwritten on every pass.
     */
    public void initDefaultCategories(){
    	Resources resources = context.getResources();
    	CategoryData categoryData = new CategoryData();
    	String todaysDate = DateUtils.getTodayDate();
    	for (int i=0; i<defaultCategoryNameIds.length; i++) {
    		categoryData.setName(resources.getString(defaultCategoryNameIds[i]));
    		categoryData.setSortOrder(i + 1);
    		// The existing-category check looks up by cid, not by name, so a renamed default is
    		// not re-added.
    		CategoryData category = getCategory(i + 1);
    		if(category == null || category.getId() < 1)
    		{
    			insertCategory(categoryData);
    			categoryData.setId(getMaxCategoryId());
    			insertBudget(categoryData, todaysDate);
    		}
		}    	
    }
	
    /**
     * Copies the current month's deduplicated budget rows into the next and previous months, each
     * only if that month has no budget rows yet. Reading those months first also deduplicates any
     * rows they already hold.
     */
    public void copyBudgetToNextMonths(String currentDate){    	
    	String nextMonthDate = DateUtils.getNextMonthSameDay(currentDate);
    	String prevMonthDate = DateUtils.getPrevMonthSameDay(currentDate); 
    	
    	ArrayList toBeCopiedEntries = getBudgetEntriesDeduplicated(currentDate);
    	ArrayList nextMonthsEntries = getBudgetEntriesDeduplicated(nextMonthDate);
    	ArrayList prevMonthsEntries = getBudgetEntriesDeduplicated(prevMonthDate);

    	if(nextMonthsEntries.size() == 0){
	    	for(Iterator iterator = toBeCopiedEntries.iterator(); iterator.hasNext();) {
				Record record = (Record) iterator.next();
				insertBudget(record.getCategoryId(), record.getPrice(), nextMonthDate);	    		
	    	}
    	}
    	
    	if(prevMonthsEntries.size() == 0){
	    	for(Iterator iterator = toBeCopiedEntries.iterator(); iterator.hasNext();) {
				Record record = (Record) iterator.next();
				insertBudget(record.getCategoryId(), record.getPrice(), prevMonthDate);	    		
	    	}
    	}
    }

    /**
     * Inserts the previous month's deduplicated budget rows into the month of dateOfNewMonth
     * without checking whether that month already has entries.
     */
    public void copyBudgetToMonth(String dateOfNewMonth){    	    	
    	String prevMonthDate = DateUtils.getPrevMonthSameDay(dateOfNewMonth); 
    	
    	ArrayList toBeCopiedEntries = getBudgetEntriesDeduplicated(prevMonthDate);
    	getBudgetEntriesDeduplicated(prevMonthDate);

    	for(Iterator iterator = toBeCopiedEntries.iterator(); iterator.hasNext();) {
			Record record = (Record) iterator.next();
			insertBudget(record.getCategoryId(), record.getPrice(), dateOfNewMonth);	    		
    	}
    }

}
