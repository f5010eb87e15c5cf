package com.privinex.pochi.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ViewHolderクラスです.
 */
class SummaryViewHolder {
    /**
     * Row views cached for one summary line.
     */
    ViewGroup container = null;
    TextView label = null;
    TextView value = null;
}
