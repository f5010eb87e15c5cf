/*
 * Holds one entry's id, price, name, memo, pay type and a selected flag. After construction only
 * id, payType and selected can change. clone gives a field-by-field copy; the two String fields
 * are shared, but Strings cannot change.
 */
package com.privinex.pochi.data;

import java.io.Serializable;

public class Product implements Serializable, Cloneable {

    private double price;
    private String name;
    /**
     * Not set by the constructor, so every new Product starts unselected.
     */
    private boolean selected;
    private String memo;
    private int payType;
    private int id;

    public Object clone() {
        Object obj = null;
        try {
            // Product implements Cloneable, so this does not throw, and the catch is not reached.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    /**
     * id and payType go through their setters while the other fields are assigned directly; both
     * paths just store the value.
     */
    public Product(int id, double price, String name, String memo, int payType) {
        super();
        this.setId(id);
        this.name = name;
        this.price = price;
        this.memo = memo;
        this.setPayType(payType);
    }

    public double getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getMemo() {
        return memo;
    }

    public int getId() {
        return id;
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
}
