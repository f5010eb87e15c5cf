/*
 * Caches a category grid cell's label and icon so CategoryAdapter.getView looks them up only once
 * per cell.
 */
package com.privinex.pochi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * カテゴリ入力画面のリサイクラ用のViewHolderクラスです.
 */
public class CategoryViewHolder {
    TextView label = null;
    ImageView icon = null;
}
