/*
 * An EditText that shows the navigation bar again when back is pressed, catching the key in
 * onKeyPreIme before the input method can consume it.
 */
package com.velledex.mobile3.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EXEditText extends EditText {

	public EXEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}

	public EXEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EXEditText(Context context) {
		super(context);
	}

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    	// Only the key-down event acts, so one press calls UTILS.ShowNavigationBar once and not
    	// twice.
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
    		if (keyCode == KeyEvent.KEYCODE_BACK) {
    			UTILS.ShowNavigationBar(true);
    		}
    	}
        // Passing the event to super keeps the back key's usual effect, such as hiding the
        // keyboard.
        return super.onKeyPreIme(keyCode, event);
    }
}
