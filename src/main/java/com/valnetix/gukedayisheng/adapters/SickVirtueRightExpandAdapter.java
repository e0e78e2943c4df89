/*
 * Feeds an ExpandableListView with one group per SickVirtueRightBean1 and that group's getItems()
 * list as its children. Highlighting has two sources. A group is highlighted from its own
 * getIsSelect() flag in the data. A child is highlighted only when both its group and child
 * positions match the pair given to setChoosePosition. The adapter also records the open group in
 * expandPosition, kept up to date by the list's expand and collapse callbacks.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.SickVirtueRightBean1;
import com.valnetix.gukedayisheng.bean.SickVirtueRightBean2;

import java.util.List;

/**
 * Disease sub-classes (groups) and their diseases (children). A group whose getIsSelect() is 1
 * and the child set by setChoosePosition are highlighted.
 */
public class SickVirtueRightExpandAdapter extends BaseExpandableListAdapter {
	private List<SickVirtueRightBean1> list = null;
	/** The group expanded now, -1 for none. The fragments collapse it before reloading. */
	public int expandPosition = -1;
	/**
	 * Both start at -1, so no child is highlighted until setChoosePosition is called. For example,
	 * setChoosePosition(2, 0) marks only the first child of the third group.
	 */
	private int chooseGroup = -1;
	private int chooseChild = -1;

	public SickVirtueRightExpandAdapter(List<SickVirtueRightBean1> list) {
		this.list = list;
	}

	public void setChoosePosition(int group, int child) {
		this.chooseGroup = group;
		this.chooseChild = child;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<SickVirtueRightBean2> items = list.get(groupPosition).getItems();
		// A group whose items are null reports zero children. It can then be shown without
		// getChild or getChildView ever being called for it.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within a group: the first child of every group is 0. This fits
		// hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		// Expanding a group overwrites the record even if another group is still open, so
		// expandPosition holds the most recently expanded one.
		expandPosition = groupPosition;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		// The field is cleared only when the closed group is the one recorded, so collapsing some
		// other group does not wipe the record of the open one.
		if (expandPosition == groupPosition) {
			expandPosition = -1;
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_sick_virtue_right, null, false);
		}
		TextView txv = (TextView) convertView.findViewById(R.id.txv_item_view_sick_virtue_name);
		SickVirtueRightBean1 item = list.get(groupPosition);
		txv.setText(item.getName());
		txv.setTextColor(context.getResources().getColor(
				item.getIsSelect() == 1 ? R.color.doctors_text_highlight : R.color.doctors_text_normal));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_sick_virtue_right_child, null, false);
		}
		TextView txv = (TextView) convertView.findViewById(R.id.txv_item_view_sick_virtue_name);
		txv.setText(list.get(groupPosition).getItems().get(childPosition).getName());
		boolean chosen = groupPosition == chooseGroup && childPosition == chooseChild;
		txv.setTextColor(context.getResources().getColor(chosen ? R.color.doctors_text_highlight : R.color.doctors_text_normal));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
