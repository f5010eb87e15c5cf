/*
 * Scrolls the payment list's horizontal view to the right when the right arrow is touched.
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 右矢印をタッチした時に末尾側へスクロールするリスナー
 *
 */
class ScrollRightListener implements View.OnClickListener {
	final PaymentListFragment outer;
	
	final HorizontalScrollView scrollView;
	
	ScrollRightListener(PaymentListFragment nOuter, HorizontalScrollView nScrollView){
		outer = nOuter;
		scrollView = nScrollView;
	}

	/**
	 * 子ビューの幅の分だけスクロールする
	 */
	@Override
	public void onClick(View view) {
		// The target x is getScrollY plus the width of the view's first child;
		// HorizontalScrollView clamps scrollTo to its scrollable range, so a target past the end
		// stops at the right edge.
		scrollView.scrollTo(scrollView.getScrollY() + scrollView.getChildAt(0).getWidth(), scrollView.getScrollY());
	}

}
