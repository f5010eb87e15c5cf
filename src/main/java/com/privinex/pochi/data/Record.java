/*
 * Holds a category id and name with a year and a price, and can be cloned field by field. year is
 * set only through the four-argument constructor and has no getter or setter, so it cannot be read
 * back from here.
 */
package com.privinex.pochi.data;

import java.io.Serializable;

public class Record implements Serializable, Cloneable {
    private String categoryName;
    private double price;
    private int year;
    private int categoryId;

    /**
     * Leaves categoryName null and the numbers 0 until the setters run.
     */
    public Record() {

    }

    public Record(int year, int categoryId, String categoryName, double price) {
        this.categoryName = categoryName;
        this.price = price;
        this.year = year;
        this.categoryId = categoryId;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Record implements Cloneable, so the copy succeeds; categoryName is shared, but
            // Strings cannot change.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

}
