/*
 * Implemented by the calendar, compare and input tab fragments, each of which decides what refresh
 * redraws.
 */
package com.privinex.pochi.settings;

public interface Refreshable {
	void refresh();
}
