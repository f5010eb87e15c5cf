package com.privinex.pochi.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ViewHolderクラスです.
 */
class CalendarCellHolder {
    /**
     * Views cached for one calendar grid cell.
     */
    ViewGroup container = null;
    /**
     * All three fields start null and must be set by whoever builds the cell view.
     */
    TextView label = null;
    TextView value = null;
}
