/*
 * Backs a list view with a list of strings: each row is inflated from the configured layout, cast
 * to a TextView and given the string at its position, and rows handed back by the list view are
 * reused. The list is held by reference, not copied, so later changes to the caller's list show
 * through getCount and getItem. Set the text size and layout before rows are first drawn.
 */
package com.mineto.ace.stat;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The verse list: each row is the row layout's TextView, showing one entry at the given pixel
 * size.
 */
public class BaseAdapterNew extends BaseAdapter {
	private final Context context;
	private List<String> contentList = new ArrayList<String>();
	private int textsize;
	/**
	 * The layout's root view must be a TextView, because getView casts the inflated view to one.
	 */
	private int resourceId = R.layout.select_text;

	public BaseAdapterNew(Context context) {
		this.context = context;
	}

	public List<String> getContentList() {
		return contentList;
	}

	public void setContentList(List<String> contentList) {
		this.contentList = contentList;
	}

	public void setTextsize(int textsize) {
		this.textsize = textsize;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getCount() {
		return contentList.size();
	}

	public Object getItem(int position) {
		return contentList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not tied to an entry and shift when the list
		// changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(context).inflate(resourceId, parent, false);
			// The size is in pixels and is applied only when a row is first inflated; a reused row
			// keeps its old size. If setTextsize was never called, the size is 0.
			row.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		}
		row.setText(contentList.get(position));
		return row;
	}
}
