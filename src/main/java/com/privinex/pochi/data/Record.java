package com.privinex.pochi.data;

import java.io.Serializable;

public class Record implements Serializable, Cloneable {
    private String title;
    private double amount;
    private int year;
    private int rank;

    public Record() {

    }

    /**
     * year is set only here; the class has no getter or setter for it.
     */
    public Record(int year, int rank, String title, double amount) {
        this.title = title;
        this.amount = amount;
        this.year = year;
        this.rank = rank;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    // ExpenseDao の呼び名: categoryName=title, price=amount, categoryId=rank
    public void setCategoryName(String categoryName) { title = categoryName; }
    public double getPrice() { return amount; }
    public void setPrice(double price) { amount = price; }
    public int getCategoryId() { return rank; }
    public void setCategoryId(int categoryId) { rank = categoryId; }

}
