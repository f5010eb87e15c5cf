package com.privinex.pochi.settings;

/**
 * Scrolls the calendar screen's expense list to a row after a delay; it reads the fragment field
 * when it runs, not when it was posted.
 */
class ScrollToItemTask implements Runnable {
	final CalendarFragment outer;
	final int value;

	ScrollToItemTask(final CalendarFragment outer,
			final int value) {

		this.outer = outer;
		this.value = value;
	}

	@Override
	public void run() {
		outer.expensesListFragment.scrollTo(value);

	}
}
