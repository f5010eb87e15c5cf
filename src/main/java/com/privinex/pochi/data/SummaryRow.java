/*
 * Serializable holder for one row of a list: a title and a raw List of amounts. Both are set
 * through setters after the no-argument constructor, and the getters return the same references.
 */
package com.privinex.pochi.data;

import java.io.Serializable;
import java.util.List;

/**
 * 月別比較リストの1行分。タイトルと金額(文字列)のリストを持つ。
 * 差額表示のヘッダ行は4件、それ以外の行は3件の金額を持つ。
 */
public class SummaryRow implements Serializable {
    // タイトル(カテゴリ名など)
    private String title;
    // 金額リスト
    private List amounts;

    public SummaryRow() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List getAmounts() {
        return amounts;
    }

    public void setAmounts(List amounts) {
        this.amounts = amounts;
    }
}
