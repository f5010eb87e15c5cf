/*
 * Two static stubs. isFeatureEnabled ignores both arguments and returns false, and initSession has
 * an empty body.
 */
package com.privinex.pochi.util;

import android.content.Context;

/**
 * パスワードロック画面の解除コードの確認。解除コードは用意しないので、どのコードも通さない。
 */
public final class FeedbackHelper {

	private FeedbackHelper() {
	}

	/**
	 * 入力された番号が解除コードなら true。解除コードはないので常に false。
	 */
	public static boolean isFeatureEnabled(Context context, int code) {
		return false;
	}

	/**
	 * 解除コードが通った時にロック解除の前に呼ばれる。isFeatureEnabled が常に false なので何もしない。
	 */
	public static void initSession(Context context) {
	}
}
