/*
 * Binds the category input grid, where each cell is a label and an icon. Each cell is drawn in one
 * of four looks (selected, blank, settings button or plain), chosen from the cell's CategoryData
 * and the selectedCategory name. Taps go to a CategoryClickListener, which changes
 * selectedCategory and calls notifyDataSetChanged so getView redraws the highlight. Selection is
 * by name, so every cell whose name matches is drawn as selected.
 */
package com.privinex.pochi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinex.pochi.R;
import com.privinex.pochi.data.CategoryData;

import java.util.ArrayList;

/**
 * カテゴリ入力画面のAdapterです.
 */
public class CategoryAdapter extends ArrayAdapter {
    private ArrayList categories;
    private LayoutInflater inflater;
    Context context;
    /**
     * Name of the selected category. The constructor sets it to the first item's name, so the list
     * must hold at least one item or get(0) throws.
     */
    String selectedCategory = "";

    public CategoryAdapter(Context context, ArrayList categories) {
        super(context, R.layout.fragment_grid_category, categories);
        this.context = context;
        this.categories = categories;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedCategory = ((CategoryData) categories.get(0)).getName();
    }

    public ArrayList getCategories() {
        return categories;
    }

    @Override
    public View getView(int position, View cellView, ViewGroup parent) {

        CategoryViewHolder holder = null;

        // A new cell gets its holder and click listener once, and a recycled cell reuses both. The
        // listener refers only to this adapter, so it stays valid for whatever position the cell
        // shows next.
        if (cellView == null) {
            cellView = inflater.inflate(R.layout.fragment_grid_category, null);

            holder = new CategoryViewHolder();
            holder.icon = (ImageView) cellView.findViewById(R.id.plusImage);
            holder.label = (TextView) cellView.findViewById(R.id.gridImage);


            // リスナーを追加
            holder.label.setOnClickListener(new CategoryClickListener(this));

            cellView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) cellView.getTag();
        }

        // Every branch below sets the background and text, since a recycled cell still shows what
        // its last position drew.
        CategoryData data = (CategoryData) getItem(position);

        // ID 999999 のカテゴリのみアイコンを表示
        if (data.getId() == 999999) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        // Example: with selectedCategory "Food", the "Food" cell gets the touch background and
        // active text color, and every other named cell gets the default ones.
        if (selectedCategory.equals(data.getName())) {
            // Blank placeholder cells get the custom background and no text; their color is left as
            // it was.
            if (data.getName().equals("")) {
                holder.label.setBackgroundResource(R.drawable.pochireco_top_body_custombutton);
                holder.label.setText("");
            } else {
                holder.icon.setImageResource(R.drawable.pochi_top_shunyubtn_bt_df);

                // タッチ時の背景に設定
                holder.label.setBackgroundResource(R.drawable.pochireco_top_body_nyuuryokubutton_touch);
                // タッチ時のテキスト色
                holder.label.setTextColor(context.getResources().getColor(R.color.grid_text_active));
                // カテゴリ名
                holder.label.setText(data.getName());
            }
        } else {
            if (data.getName().equals("")) {
                // 空データはカスタムボタン背景
                holder.label.setBackgroundResource(R.drawable.pochireco_top_body_custombutton);
                holder.label.setText("");
            } else {
                // The settings cell is recognised by its name matching R.string.setting but shows
                // R.string.category_setting, which is the text CategoryClickListener compares
                // against.
                if (data.getName().equals(context.getString(R.string.setting))) {
                    // 設定ボタンの場合
                    holder.label.setBackgroundResource(R.drawable.pochireco_top_custombutton);
                    // カテゴリ名
                    holder.label.setText(context.getString(R.string.category_setting));
                    // デフォルトのテキスト色
                    holder.label.setTextColor(context.getResources().getColor(R.color.grid_text_default));
                } else {
                    holder.icon.setImageResource(R.drawable.pochi_top_shunyubtn_bt_tc);

                    // デフォルト背景
                    holder.label.setBackgroundResource(R.drawable.pochireco_top_body_nyuuryokubutton);
                    // デフォルトのテキスト色
                    holder.label.setTextColor(context.getResources().getColor(R.color.grid_text_default));
                    // カテゴリ名
                    holder.label.setText(data.getName());
                }
            }
        }

        return cellView;
    }

    public String getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(String selectedCategory) {
        this.selectedCategory = selectedCategory;
    }
}
