/*
 * Adapter for the left-hand list of body parts in a part chooser. Each row shows the part name and
 * an icon chosen by exact name match. The row at choosePosition gets the highlighted (_hl) icon
 * and every other row gets the plain one. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.PartListBean;

import java.util.List;

public class ChoosePartListLeftAdapter extends BaseAdapter {
	private List<PartListBean> list = null;
	/**
	 * Defaults to 0, so the first row is highlighted until setChoosePosition is called.
	 */
	private int choosePosition ;
	public ChoosePartListLeftAdapter(List<PartListBean> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Delegates to the default single view type, so every row can be recycled for any
		// position.
		return super.getItemViewType(position);
	}
	
	/**
	 * Only stores the index. The highlight moves when rows are next bound, for example after
	 * notifyDataSetChanged.
	 */
	public void setChoosePosition(int choosePosition){
		this.choosePosition = choosePosition;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		Context context = parent.getContext();
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_question_choose_part_left, null, false);
			vh.imv = (ImageView) convertView.findViewById(R.id.imv_item_view_question_choose_part_icon);
			vh.txv = (TextView) convertView.findViewById(R.id.txv_item_view_question_choose_part_name);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		PartListBean item = (PartListBean) getItem(position);
		vh.txv.setText(item.getName());
		// The icon is set in both branches, so a recycled row never keeps a stale highlight.
		if(position ==choosePosition){
			vh.imv.setImageResource(getIconId(item.getName(), true));
		}else{
			vh.imv.setImageResource(getIconId(item.getName(), false));
		}
		return convertView;
	}
	
	/**
	 * Maps a part name to its icon resource, highlighted or plain. A null or empty name, or a name
	 * matching none of the listed strings, returns -1.
	 */
	private int getIconId(String name,boolean isLight){
		int imageId = -1;
		if(TextUtils.isEmpty(name)){
			return imageId;
		}
		if("颈肩".equals(name)){
			imageId = isLight ? R.mipmap.partlist_neck_icon_hl:R.mipmap.partlist_neck_icon;
		}else if("胸背".equals(name)){
			imageId = isLight ? R.mipmap.partlist_chest_icon_hl:R.mipmap.partlist_chest_icon;
		}else if("腰腿".equals(name)){
			imageId = isLight ? R.mipmap.partlist_waist_icon_hl:R.mipmap.partlist_waist_icon;
		}else if("脊椎".equals(name) || "脊柱".equals(name)){
			imageId = isLight ? R.mipmap.partlist_vertebra_icon_hl:R.mipmap.partlist_vertebra_icon;
		}else if("骨盆".equals(name)){
			imageId = isLight ? R.mipmap.partlist_pelvis_icon_hl:R.mipmap.partlist_pelvis_icon;
		}else if("髋关节".equals(name)){
			imageId = isLight ? R.mipmap.partlist_hip_icon_hl:R.mipmap.partlist_hip_icon;
		}else if("膝关节".equals(name)){
			imageId = isLight ? R.mipmap.partlist_knee_icon_hl:R.mipmap.partlist_knee_icon;
		}else if("踝关节".equals(name)){
			imageId = isLight ? R.mipmap.partlist_ankle_icon_hl:R.mipmap.partlist_ankle_icon;
		}else if("肩关节".equals(name)){
			imageId = isLight ? R.mipmap.shoulder_joint_ankle_icon_hl:R.mipmap.shoulder_joint_ankle_icon;
		}else if("肘关节".equals(name)){
			imageId = isLight ? R.mipmap.partlist_cubiti_icon_hl:R.mipmap.partlist_cubiti_icon;
		}else if("腕关节".equals(name)){
			imageId = isLight ? R.mipmap.partlist_wrist_icon_hl:R.mipmap.partlist_wrist_icon;
		}else if("骨关节".equals(name)){
			imageId = isLight ? R.mipmap.bone_joint_ankle_icon_hl:R.mipmap.bone_joint_ankle_icon;
		}else if("手部".equals(name)){
			imageId = isLight ? R.mipmap.partlist_hand_icon_hl:R.mipmap.partlist_hand_icon;
		}else if("足部".equals(name)){
			imageId = isLight ? R.mipmap.partlist_foot_icon_hl:R.mipmap.partlist_foot_icon;
		}else if("上肢".equals(name)){
			imageId = isLight ? R.mipmap.partlist_upperlimb_icon_hl:R.mipmap.partlist_upperlimb_icon;
		}else if("下肢".equals(name)){
			imageId = isLight ? R.mipmap.partlist_legs_icon_hl:R.mipmap.partlist_legs_icon;
		}else if("全身".equals(name)){
			imageId = isLight ? R.mipmap.partlist_body_icon_hl:R.mipmap.partlist_body_icon;
		}
		return imageId;
	}
	class ViewHolder{
		ImageView imv;
		TextView txv;
	}
	
}
