/*
 * A plain Button with only the constructor a layout uses to inflate it with XML attributes.
 */
package com.rentatra.myclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

// The button of the app's dialogs.
public class FButton extends Button {

	public FButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
