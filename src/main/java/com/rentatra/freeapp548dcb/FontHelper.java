/*
 * Walks a view tree depth-first and applies one typeface to every TextView in it, nested groups
 * included; any exception during the walk is logged and the rest of the walk is abandoned.
 */
package com.rentatra.freeapp548dcb;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentatra.myclass.G;

public class FontHelper {
	
	public static void persianizer(ViewGroup viewTree, Typeface face) {
		try {
			// get the element count on current root viewgroup
			int elementCount = viewTree.getChildCount();

			View currentElement;

			// iterate through the elements of current root
			for (int i = 0; i < elementCount; i++) {
				currentElement = viewTree.getChildAt(i);

				// make a recursive call if current element is ViewGroup
				if (currentElement instanceof ViewGroup) {
					persianizer((ViewGroup) currentElement, face);
				}
				// if element is textview then change font right away
				else if (currentElement instanceof TextView) {
					TextView textview = (TextView) currentElement;
					textview.setTypeface(face);
				}
			}
		} catch (Exception e) {
			Log.e(G.APP_LOG, "Exception in FontHelper");
		}
	} 

}
