/*
 * Uses BaseAdapterNew's list of day strings for a month grid, but builds each cell in code as a
 * centred TextView with vertical padding instead of inflating a layout. The text size and
 * resourceId setters of the parent therefore have no effect on these cells.
 */
package com.mineto.ace.stat.daily;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mineto.ace.stat.BaseAdapterNew;

/**
 * The month grid: one TextView cell for each entry, "" for a blank before the 1st.
 */
public class AdapterCelendar extends BaseAdapterNew {
	public AdapterCelendar(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(parent.getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 24, 0, 24);
		}
		cell.setText(getContentList().get(position));
		return cell;
	}
}
