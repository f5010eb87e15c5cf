/*
 * Runnable that showPaymentDetail posts with a delay to scroll the calendar tab's expense list to
 * a row. It reads outer.expensesListFragment only when it runs, so it scrolls whichever list is
 * current by then.
 */
package com.privinex.pochi.settings;

class ScrollToItemTask implements Runnable {
	final CalendarFragment outer;
	final int position;

	ScrollToItemTask(final CalendarFragment outer,
			final int position) {

		this.outer = outer;
		this.position = position;
	}

	@Override
	public void run() {
		outer.expensesListFragment.scrollTo(position);

	}
}
