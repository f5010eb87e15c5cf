/*
 * Carries one category's id, name, visible flag, sort order, budget id and price, and moves them
 * across Android Parcels. The five-argument constructor leaves id at 0, while the six-argument one
 * and CREATOR set it. CREATOR and writeToParcel must keep the same field order. A new field has to
 * go in at the same position in both, or every read after it lands in the wrong field.
 */
package com.privinex.pochi.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * カテゴリー機能に必要なデータを保持するクラス
 */
public class CategoryData implements Parcelable {
    /**
     * Stays 0 until it is set, as for a category built with the five-argument constructor or the
     * empty one.
     */
    private int id = 0;
    private String name = "";
    /**
     * visible defaults to 1, not 0, for objects built with the no-argument constructor.
     */
    private int visible = 1;
    private int sortOrder = 0;
    private int budgetId = 0;
    private double price = 0l;

    public CategoryData() {

    }

    /**
     * Leaves id at its default 0; setId can fill it in later.
     */
    public CategoryData(String name, int visible, int sortOrder, int budgetId, double price) {
        this.name = name;
        this.visible = visible;
        this.sortOrder = sortOrder;
        this.budgetId = budgetId;
        this.price = price;
    }

    /**
     * CREATOR calls this with the values in parcel order, so the parameter order here must match
     * writeToParcel.
     */
    public CategoryData(int id, String name, int visible, int sortOrder, int budgetId, double price) {
        this.id = id;
        this.name = name;
        this.visible = visible;
        this.sortOrder = sortOrder;
        this.budgetId = budgetId;
        this.price = price;
    }

    /**
     * Reads back in the order writeToParcel writes; Java evaluates the arguments left to right.
     */
    public static final Parcelable.Creator<CategoryData> CREATOR = new Parcelable.Creator<CategoryData>() {
        public CategoryData createFromParcel(Parcel in) {
            // Parcel.readString returns null when null was written, so name can come back null
            // even though the field starts as an empty string.
            return new CategoryData(in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readDouble());
        }

        public CategoryData[] newArray(int size) {
            return new CategoryData[size];
        }
    };

    /**
     * Writes id, name, visible, sortOrder, budgetId, price in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(visible);
        dest.writeInt(sortOrder);
        dest.writeInt(budgetId);
        dest.writeDouble(price);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields holds a file descriptor.
        return 0;
    }

    public int getBudgetId() {
        return budgetId;
    }

    public void setBudgetId(int budgetId) {
        this.budgetId = budgetId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
