package com.privinex.pochi.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * カテゴリー機能に必要なデータを保持するクラス
 */
public class CategoryData implements Parcelable {
    /**
     * id stays 0 unless set through the six-argument constructor or setId.
     */
    private int id = 0;
    private String name = "";
    /**
     * kind defaults to 1, not 0, for objects built with the no-argument constructor.
     */
    private int kind = 1;
    private int position = 0;
    private int count = 0;
    private double amount = 0l;

    public CategoryData() {

    }

    public CategoryData(String n, int k, int p, int c, double a) {
        name = n;
        kind = k;
        position = p;
        count = c;
        amount = a;
    }

    public CategoryData(int i, String n, int k, int p, int c, double a) {
        id = i;
        name = n;
        kind = k;
        position = p;
        count = c;
        amount = a;
    }

    /**
     * Reads back in the order writeToParcel writes; Java evaluates the arguments left to right.
     */
    public static final Parcelable.Creator<CategoryData> CREATOR = new Parcelable.Creator<CategoryData>() {
        public CategoryData createFromParcel(Parcel in) {
            return new CategoryData(in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readDouble());
        }

        public CategoryData[] newArray(int size) {
            return new CategoryData[size];
        }
    };

    /**
     * Writes id, name, kind, position, count, amount in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(kind);
        dest.writeInt(position);
        dest.writeInt(count);
        dest.writeDouble(amount);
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

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    // ExpenseDao の呼び名: visible=kind, sortOrder=position, budgetId=count, price=amount
    public int getVisible() { return kind; }
    public void setVisible(int visible) { kind = visible; }
    public int getSortOrder() { return position; }
    public void setSortOrder(int sortOrder) { position = sortOrder; }
    public void setBudgetId(int budgetId) { count = budgetId; }
    public double getPrice() { return amount; }
    public void setPrice(double price) { amount = price; }
}
