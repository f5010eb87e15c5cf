/*
 * Holds the four text views of one recycled monthly-diff list row.
 */
package com.privinex.pochi.adapter;

import android.widget.TextView;

class CellHolder {
    TextView titleView;
    TextView month2View;
    TextView month3View;
    TextView month1View;

    CellHolder() {
    }
}
