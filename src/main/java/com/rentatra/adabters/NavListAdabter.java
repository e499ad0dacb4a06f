/*
 * An ArrayAdapter over NavItems with no view code of its own, so ArrayAdapter's default binds each
 * item's toString into the resource layout's TextView.
 */
package com.rentatra.adabters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.rentatra.models.NavItems;

import java.util.List;

// The navigation drawer's list.
public class NavListAdabter extends ArrayAdapter<NavItems> {

	public NavListAdabter(Context context, int resource, List<NavItems> objects) {
		super(context, resource, objects);
	}
}
