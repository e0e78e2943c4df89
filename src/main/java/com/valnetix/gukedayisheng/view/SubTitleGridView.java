/*
 * Wraps a GridView, fed by a list of string maps through TimeLenthAdapter, in a vertical
 * LinearLayout. Each tap moves the grid's selection and reports the position and the list size to
 * a listener that can be set at any time.
 */
package com.valnetix.gukedayisheng.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.valnetix.gukedayisheng.adapters.TimeLenthAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SubTitleGridView extends LinearLayout {
	
	protected GridView gvSubTitle;
	protected TimeLenthAdapter saSubTitle;
	protected ArrayList<HashMap<String, String>>srcSubTitle;
	
	protected OnSubTitleSwitchListener switchListener;
	
	public SubTitleGridView(Context context, int columnWidth, ArrayList<HashMap<String, String>> data)
	{
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		// 结果列表标题
		gvSubTitle = new GridView(context);
		gvSubTitle.setColumnWidth(columnWidth);
		// FILL_PARENT is -1, the same value as GridView.AUTO_FIT, so the grid fits as many
		// columnWidth columns as the width allows.
		gvSubTitle.setNumColumns(LayoutParams.FILL_PARENT);
		this.addView(gvSubTitle, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		srcSubTitle = data;
		saSubTitle = new TimeLenthAdapter(srcSubTitle);
		gvSubTitle.setAdapter(saSubTitle);
		gvSubTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				gvSubTitle.setSelection(arg2);
				// Taps made before a listener is set only move the selection.
				if (switchListener != null)
				{
					switchListener.onSubTitleSwitchListener(arg2, srcSubTitle.size());
				}
			}
		});
	}
	
	public void setOnSubTitleSwitchListener(OnSubTitleSwitchListener listen)
	{
		switchListener = listen;
	}
	
	public void refresh()
	{
		// Only tells the adapter to redraw from its data; call it after the data changes.
		saSubTitle.notifyDataSetChanged();
	}
	
	public interface OnSubTitleSwitchListener {
		
		void onSubTitleSwitchListener(final int position, final int size);
		
	};
	
}
