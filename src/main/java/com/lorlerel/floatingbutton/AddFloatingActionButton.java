/*
 * A plain Button with only the constructor that layout inflation uses, so it is created from XML
 * with its attributes.
 */
package com.lorlerel.floatingbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

// The floating button over the main screen's page.
public class AddFloatingActionButton extends Button {

	public AddFloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
