package com.privinex.pochi.data;

/**
 * Plain holder; memo starts as an empty string while title and tag start as null.
 */
public class Schedule {
    private String title;
    private int id;
    private int order;
    private double amount;
    private String memo = "";
    private int priority;
    private String tag;

    public int getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getMemo() {
        return memo;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public String getTag() {
        return tag;
    }

    // ExpenseDao の呼び名: date=title, price=amount, payType=order, categoryId=priority, categoryName=tag
    public String getDate() { return title; }
    public void setDate(String date) { title = date; }
    public double getPrice() { return amount; }
    public void setPrice(double price) { amount = price; }
    public int getPayType() { return order; }
    public void setPayType(int payType) { order = payType; }
    public int getCategoryId() { return priority; }
    public void setCategoryId(int categoryId) { priority = categoryId; }
    public void setCategoryName(String categoryName) { tag = categoryName; }
}
