/*
 * Hides the tutorial's hint image when a touch on the input field ends.
 */
package com.privinex.pochi.settings;

import android.view.MotionEvent;
import android.view.View;

class TutorialPageTwoTouchListener implements View.OnTouchListener {
    final TutorialPageTwoFragment fragment;

    TutorialPageTwoTouchListener(TutorialPageTwoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_UP:
            fragment.hintImage.setVisibility(View.GONE);
            break;
        default:
            break;
        }
        // Returning false leaves the event unconsumed, so the EditText still handles it, takes
        // focus and places its cursor.
        return false;
    }
}
