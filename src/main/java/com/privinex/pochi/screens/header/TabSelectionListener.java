package com.privinex.pochi.screens.header;

/**
 * Navigation callbacks the activity hosting TabHeaderFragment must implement.
 */
public interface TabSelectionListener {

    public void showScreen(int screenId);

    public void showOverlay(int initialFragment);

    void selectTab(int index);
    
	
}
