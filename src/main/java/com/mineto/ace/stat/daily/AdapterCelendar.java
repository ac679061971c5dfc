package com.mineto.ace.stat.daily;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The month grid: one TextView cell for each entry, "" for a blank before the 1st.
 */
public class AdapterCelendar extends BaseAdapter {
	private final Context context;
	private List<String> contentList = new ArrayList<String>();

	public AdapterCelendar(Context context) {
		this.context = context;
	}

	public void setContentList(List<String> contentList) {
		this.contentList = contentList;
	}

	public int getCount() {
		return contentList.size();
	}

	public Object getItem(int position) {
		return contentList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 24, 0, 24);
		}
		cell.setText(contentList.get(position));
		return cell;
	}
}
