/*
 * Scrolls the payment list's horizontal view back to its left edge when the left arrow is touched.
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 左矢印をタッチした時に先頭までスクロールするリスナー
 *
 */
class ScrollLeftListener implements View.OnClickListener {
	/**
	 * このインスタンスが使われるフラグメント
	 */
	final PaymentListFragment outer;

	/**
	 * 親のスクロールビュー
	 */
	final HorizontalScrollView scrollView;
	
	
	ScrollLeftListener(PaymentListFragment nOuter, HorizontalScrollView nScrollView) {
		outer = nOuter;
		scrollView = nScrollView;
	}

	/**
	 * 先頭までスクロールする
	 */
	@Override
	public void onClick(View view) {
		// The vertical offset is passed back unchanged, so only the horizontal position moves.
		scrollView.scrollTo(0, scrollView.getScrollY());
	}

}
