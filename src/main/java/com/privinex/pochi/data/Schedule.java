/*
 * Mutable holder for a scheduled entry's date string, id, pay type, price, memo and category id
 * and name. Only the implicit empty constructor exists, so every value is filled through setters.
 * Unlike the other data classes here, it implements neither Serializable, Cloneable nor
 * Parcelable.
 */
package com.privinex.pochi.data;

/**
 * Plain holder; memo starts as an empty string while date and categoryName start as null.
 */
public class Schedule {
    /**
     * Kept as a String; no format is checked when it is set.
     */
    private String date;
    private int id;
    private int payType;
    private double price;
    private String memo = "";
    private int categoryId;
    private String categoryName;

    public int getId() {
        return id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getMemo() {
        return memo;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
