/*
 * EditText that carries one extra string, the category name before editing. The getter returns it
 * unchanged, and it stays null until the setter is called.
 */
package com.privinex.pochi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * カテゴリ名の編集欄です。編集前のカテゴリ名を保持します.
 */
public class EditTextEx extends EditText {

	private String oldCategoryName;

	public EditTextEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getOldCategoryName() {
		return oldCategoryName;
	}

	public void setOldCategoryName(String oldCategoryName) {
		this.oldCategoryName = oldCategoryName;
	}
}
