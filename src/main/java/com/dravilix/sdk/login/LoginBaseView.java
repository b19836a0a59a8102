/*
 * Sizes a LinearLayout as a square whose side is the shorter screen dimension, whatever measure
 * specs the parent passes in.
 */
package com.dravilix.sdk.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dravilix.utils.Utils;

public class LoginBaseView  extends LinearLayout {

	public LoginBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LoginBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginBaseView(Context context) {
		super(context);
	}
	
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
		// super.onMeasure still runs first so the children get measured, then the size is
		// replaced: a 1920x1080 screen gives 1080x1080, and so does 1080x1920. When width equals
		// height, the else branch uses the width, which is the same value.
		if(Utils.getScreenWidth(getContext())>Utils.getScreenHeight(getContext())){
			setMeasuredDimension(Utils.getScreenHeight(getContext()), Utils.getScreenHeight(getContext()));
		}else{
			setMeasuredDimension(Utils.getScreenWidth(getContext()), Utils.getScreenWidth(getContext()));
		}
	} 

}
