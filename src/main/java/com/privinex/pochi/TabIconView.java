/*
 * FrameLayout used as a tab indicator. It inflates R.layout.tabwidget, sets the image inside it
 * from the given drawable resource and adds the result as its only child.
 */
package com.privinex.pochi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TabIconView extends FrameLayout{

	LayoutInflater layoutInflater;
	
	
	final PochiRecoActivity activity;
	
	public TabIconView(PochiRecoActivity activity, Context context){
		super(context);
		this.activity = activity;
		
		layoutInflater = (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	public TabIconView(PochiRecoActivity activity, Context context, String tabText, int resid) {
		
		this(activity, context);
	
		View tw;
		// Inflated with a null parent, so the layout params of the layout's root are dropped and
		// the child gets the FrameLayout defaults when added.
		tw = layoutInflater.inflate(R.layout.tabwidget, null);
		ImageView tabImage = (ImageView)(tw.findViewById(R.id.tabimage));
		tabImage.setImageResource(resid);
		this.addView(tw);
		
		
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
	}

}
