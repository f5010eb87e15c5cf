/*
 * Host-activity callbacks that the header fragments call when their areas are tapped.
 */
package com.privinex.pochi.screens.header;

public interface HeaderListener {
    public void showScreen(int screenId);

    void selectTab(int index);
}
