/*
 * Builds a doctor's profile page as a fixed three-row list: row 0 is the header with the doctor's
 * details, row 1 the offered consultation services, and row 2 the evaluations with a link to the
 * full list. Every row reads the DoctorMainBean given to setData; before that call, rows are
 * inflated but left unfilled. Binding the service row records each service's id in fields that
 * onClick later puts into fragment arguments, so a service click uses the ids from the most recent
 * bind. Header clicks open the doctor intro fragment, and service clicks open a consult fragment
 * for a logged-in user or start the login activity otherwise.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.bean.DoctorEvaluateBean;
import com.valnetix.gukedayisheng.bean.DoctorMainBean;
import com.valnetix.gukedayisheng.bean.DoctorServiceListBean;
import com.valnetix.gukedayisheng.fragments.consult.CallConsultFragment;
import com.valnetix.gukedayisheng.fragments.consult.GraphicConsultFragment;
import com.valnetix.gukedayisheng.fragments.consult.VIPConsultFragment;
import com.valnetix.gukedayisheng.fragments.consult.VideoConsultFragment;
import com.valnetix.gukedayisheng.fragments.doctors.DoctorEvaluateFragment;
import com.valnetix.gukedayisheng.fragments.doctors.DoctorInstroFragment;
import com.valnetix.gukedayisheng.util.DateTimeUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.view.CircleImageView;
import com.valnetix.gukedayisheng.view.RectangleImageView;

import java.util.List;

public class DoctorMainAdapter extends BaseAdapter implements View.OnClickListener{

	private FragmentActivity act = null;
	private DoctorMainBean data = null;
	GkApplication app;
	/**
	 * The four service ids are filled while row 1 is bound, and doctorID is set through
	 * setdoctorId; until then each is 0.
	 */
	private int vipId,messageId,callId,videoId,doctorID;
	/**
	 * Caps the evaluation row at three entries and decides whether the more link is shown; nothing
	 * in this class changes it.
	 */
	private boolean limitEvaluations = true;
	private Context mCon;
	public DoctorMainAdapter(FragmentActivity activity){
		this.act = activity;
	}
	
	/**
	 * Only stores the references; the rows show the new data the next time the list view rebinds
	 * them, for example after notifyDataSetChanged.
	 */
	public void setData(DoctorMainBean data,Context mCon){
		this.data = data;
		this.mCon=mCon;
	}
	
	@Override
	public int getCount() {
		// The count is three whatever the data holds, because each position is a distinct section
		// rather than a data element.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// Every position returns the same bean, since all three sections describe one doctor.
		return data;
	}
	/**
	 * 设置医生id
	 * @param ID
	 */
	public void setdoctorId(int ID) {
		this.doctorID = ID;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The position doubles as the view type, 0 to 2. getViewTypeCount is not overridden, so the
	 * list may pass back a recycled view from another section; each branch below therefore checks
	 * the tag's holder type before reusing it.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);	
		int type = getItemViewType(position);
		if (type == 0) {//头部信息
			ViewHolderHead vhh = null;
			if (convertView == null || !(convertView.getTag() instanceof ViewHolderHead)) {
				vhh = new ViewHolderHead();
				convertView = inflater.inflate(R.layout.item_view_doctor_main_fragment, null, false);
				vhh.civHead = (RectangleImageView)convertView.findViewById(R.id.civ_item_doctor_main_head);
				vhh.txvName = (TextView)convertView.findViewById(R.id.txv_item_doctor_main_name);
				vhh.txvPosition = (TextView)convertView.findViewById(R.id.txv_item_doctor_main_position);
				vhh.txvHospital = (TextView)convertView.findViewById(R.id.txv_item_doctor_main_hospital_name);
				vhh.txvOffice = (TextView)convertView.findViewById(R.id.txv_item_doctor_main_hospital_office);
				vhh.txvNumber = (TextView)convertView.findViewById(R.id.txv_item_doctor_main_number);
				vhh.txvGoodCount = (TextView)convertView.findViewById(R.id.txv_item_doctor_main_evaluate);
				vhh.txvServiceCount = (TextView)convertView.findViewById(R.id.txv_item_doctor_main_service_count);
				vhh.viewVirtueDesc = convertView.findViewById(R.id.linear_item_doctor_main_desc);	
				// These header views, and the description layout below, route clicks to onClick,
				// which opens the doctor intro fragment.
				vhh.civHead.setOnClickListener(this);
				vhh.txvName.setOnClickListener(this);
				vhh.txvPosition.setOnClickListener(this);
				vhh.txvHospital.setOnClickListener(this);
				vhh.txvOffice.setOnClickListener(this);
				vhh.viewVirtueDesc.setOnClickListener(this);
				vhh.txvVirtueDesc = (TextView)convertView.findViewById(R.id.txv_item_doctor_main_virtue_desc);
				convertView.setTag(vhh);
			}else {
				vhh = (ViewHolderHead)convertView.getTag();
			}
			if(data != null){
			String headUrl = data.getHeadUrl();
				// With an empty or null URL no load is started, so the image view keeps whatever
				// it already shows.
				if (!TextUtils.isEmpty(headUrl)) {
					ImageLoader.getInstance().displayImage(headUrl, vhh.civHead, GkApplication.imageOptionsHead);
				}
				vhh.txvName.setText(data.getName());
				vhh.txvPosition.setText(data.getPostName());
				vhh.txvHospital.setText(data.getHospitalName());
				vhh.txvOffice.setText(data.getDeptName());
				vhh.txvNumber.setText(data.getHospitalName());
				vhh.txvGoodCount.setText(String.valueOf(data.getGoodNum()));
				vhh.txvServiceCount.setText(String.valueOf(data.getServiceNum()));
				vhh.txvVirtueDesc.setText(data.getSkillDesc());
			}
		}else if(type == 1){//服务
			ViewHolderService vhs = null;
			if (convertView == null || !(convertView.getTag() instanceof ViewHolderService)) {
				vhs = new ViewHolderService();
				convertView = inflater.inflate(R.layout.item_view_doctor_main_fragment_service, null, false);
				vhs.txvTag = (TextView)convertView.findViewById(R.id.txv_doctor_main_service_tag);
				vhs.viewVip = convertView.findViewById(R.id.layout_doctor_main_service_vip);
				vhs.txvVipTimes = (TextView)convertView.findViewById(R.id.txv_item_doctor_main_service_vip_times);
				vhs.viewMessage = convertView.findViewById(R.id.layout_doctor_main_service_message);
				vhs.txvMessageCost = (TextView)convertView.findViewById(R.id.txv_item_doctor_main_service_message_cost);
				vhs.txvMessageTimes = (TextView)convertView.findViewById(R.id.txv_item_doctor_main_service_message_times);
				vhs.viewCall = convertView.findViewById(R.id.layout_doctor_main_service_call);
				vhs.txvCallCost = (TextView)convertView.findViewById(R.id.txv_item_doctor_main_service_call_cost);
				vhs.txvCallTimes = (TextView)convertView.findViewById(R.id.txv_item_doctor_main_service_call_times);
				vhs.viewVideo = convertView.findViewById(R.id.layout_doctor_main_service_video);
				vhs.txvVideoCost = (TextView)convertView.findViewById(R.id.txv_item_doctor_main_service_video_cost);
				vhs.txvVideoTimes = (TextView)convertView.findViewById(R.id.txv_doctor_main_service_video_cost_times);
				vhs.viewVip.setOnClickListener(this);
				vhs.viewMessage.setOnClickListener(this);
				vhs.viewCall.setOnClickListener(this);
				vhs.viewVideo.setOnClickListener(this);
				// All four service entries start hidden when the row is inflated; binding makes
				// visible only those whose code appears in the service list. A recycled row keeps
				// the visibility set by its earlier bind.
				vhs.viewVip.setVisibility(View.GONE);
				vhs.viewMessage.setVisibility(View.GONE);
				vhs.viewCall.setVisibility(View.GONE);
				vhs.viewVideo.setVisibility(View.GONE);
				convertView.setTag(vhs);
			}else {
				vhs = (ViewHolderService)convertView.getTag();
			}
			if(data != null){
				//服务列表信息
				List<DoctorServiceListBean> list = data.getServiceList();
				// A null list hides the tag label, while an empty list leaves the tag as it was
				// and every entry hidden.
				if(list == null){
					vhs.txvTag.setVisibility(View.GONE);
				}else{
					for (DoctorServiceListBean bean :list) {
						// Service codes 0 to 3 pick the VIP, message, call and video entries.
						// Prices pass through an (int) cast, so a fractional price such as 29.9
						// appears as "¥29/次". Unknown codes are skipped.
						switch (bean.getItemCd()) {
						case 0://vip
							vhs.viewVip.setVisibility(View.VISIBLE);
							vhs.txvVipTimes.setText(bean.getBuyNum()+"次");
							// Kept for onClick; if two beans share a code, the id of the later one
							// wins.
							vipId=bean.getId();
							break;
						case 1://图文
							vhs.viewMessage.setVisibility(View.VISIBLE);
							vhs.txvMessageTimes.setText(bean.getBuyNum()+"次");
							vhs.txvMessageCost.setText("¥"+(int)bean.getServPrice()+"/次");
							messageId=bean.getId();
							break;
						case 2://电话
							vhs.viewCall.setVisibility(View.VISIBLE);
							vhs.txvCallTimes.setText(bean.getBuyNum()+"次");
							vhs.txvCallCost.setText("¥"+(int)bean.getServPrice()+"/分钟");
							callId=bean.getId();
							break;
						case 3://视频
							vhs.viewVideo.setVisibility(View.VISIBLE);
							vhs.txvVideoTimes.setText(bean.getBuyNum()+"次");
							vhs.txvVideoCost.setText("¥"+(int)bean.getServPrice()+"/分钟");
							videoId=bean.getId();
							break;

						default:
							break;
						}	
					}
				}
			}
		}else {//评价
			ViewHolderEvaluate vhe = null;
			// Same recycling rule as the other rows: reuse only a view whose tag is a
			// ViewHolderEvaluate.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolderEvaluate)) {
				vhe = new ViewHolderEvaluate();
				convertView = inflater.inflate(R.layout.item_view_doctor_main_fragment_evaluate, null, false);
				vhe.viewBtnEvalute = (LinearLayout)convertView.findViewById(R.id.linear_item_doctor_main_evaluate_btn);
				vhe.viewBtnEvalute.setOnClickListener(this);
				vhe.layoutevaluate = (LinearLayout) convertView.findViewById(R.id.linear_doctor_main_evaluate_tag);
				vhe.txvTag = (TextView)convertView.findViewById(R.id.txv_doctor_main_evaluate_tag);
				vhe.layoutEvalute = (LinearLayout)convertView.findViewById(R.id.linear_doctor_main_evaluate_content);
				vhe.layoutMore = (LinearLayout) convertView.findViewById(R.id.linear_item_doctor_main_evaluate_more);
				vhe.layoutMore.setOnClickListener(this);
				convertView.setTag(vhe);
			}else {
				vhe = (ViewHolderEvaluate)convertView.getTag();
			}
			// Without data the whole evaluation section is hidden.
			if (data==null) {
				vhe.layoutevaluate.setVisibility(View.GONE);
			}else{
				vhe.layoutevaluate.setVisibility(View.VISIBLE);
				// Replaces the adapter-wide listener set at inflation on each bind; doctorID is
				// read when the link is clicked, not when it is bound.
				vhe.layoutMore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DoctorEvaluateFragment f = new DoctorEvaluateFragment();
						Bundle b = new Bundle();
						b.putInt("id", doctorID);
						f.setArguments(b);
						Helper.changeFragment(act, R.id.fragment_blank, f, DoctorEvaluateFragment.TAG);
					}
				});
				//对内容评价具体展示
				List<DoctorEvaluateBean> list = data.getEvaluateList();
				LogUtil.i("@@list.size():"+data.getEvaluateList());
				if(!(list == null || list.isEmpty())){
					// Clears the entries added by an earlier bind so rebinding a recycled row does
					// not stack duplicates.
					vhe.layoutEvalute.removeAllViews();
					LogUtil.i("@@list.size():"+list.size());
					// While limitEvaluations is true, the more link is shown only when there are more than
					// three evaluations.
					if(limitEvaluations){
						// With three or fewer evaluations the more link's visibility is left
						// untouched, so it keeps its layout default or the state from an earlier
						// bind.
						if (list.size()>3) {
							vhe.layoutMore.setVisibility(View.VISIBLE);
						}
					}else {
						vhe.layoutMore.setVisibility(View.GONE);
					}
					for (int i = 0; i < list.size(); i++) {
						// While limitEvaluations is true, at most three evaluations are added. With five,
						// rows 0 to 2 are shown and the rest are reached through the more link.
						if (i==3&&limitEvaluations) {
							break;
						}
						DoctorEvaluateBean bean = list.get(i);
						// Each evaluation entry is a newly inflated view added to the linear
						// layout, not a recycled list row.
						View v = getEvaluate(parent.getContext());
						CircleImageView civ = (CircleImageView) v.findViewById(R.id.civ_item_evaluate_content_head);
						TextView txvName = (TextView) v.findViewById(R.id.txv_item_evaluate_content_name);
						TextView txvSex = (TextView) v.findViewById(R.id.txv_item_evaluate_content_sex);
						TextView txvAge = (TextView) v.findViewById(R.id.txv_item_evaluate_content_age);
						TextView txvContent = (TextView) v.findViewById(R.id.txv_item_evaluate_content_content);
						v.setOnClickListener(this);
						// As in the header, an empty avatar URL skips the load.
						if (!TextUtils.isEmpty(bean.getHeadUrl())) {
							ImageLoader.getInstance().displayImage(bean.getHeadUrl(), civ, GkApplication.imageOptionsHead);
						}	
						txvName.setText(bean.getName());
						switch (bean.getSex()) {
						case 0:
							txvSex.setText("未知");
							break;
						case 1:
							txvSex.setText("男");
							break;
						case 2:
							txvSex.setText("女");
							break;

						default:
							break;
						}
						Long birthday = bean.getBirthday();
						// The age is shown with the 岁 suffix, so a computed age of 42 reads "42岁".
						int age = DateTimeUtil.getAge(birthday);
						txvAge.setText(age+"岁");
						txvContent.setText(bean.getCommContent());
						vhe.layoutEvalute.addView(v);
					}
				}else {
					// A null or empty evaluation list hides the whole evaluation section.
					vhe.layoutevaluate.setVisibility(View.GONE);
				}
			}
			
		
		}
		
		return convertView;
	}

	/**
	 * Holder cached as the tag of the header row.
	 */
	class ViewHolderHead{	
		RectangleImageView civHead;
		TextView txvName,txvPosition,txvHospital,txvOffice,txvNumber,txvGoodCount,txvServiceCount,txvVirtueDesc;
		View viewVirtueDesc;
	}
	/**
	 * Holder for the service row: one container view and its price and count labels per service.
	 */
	class ViewHolderService{
		TextView txvTag,txvVipTimes,txvMessageCost,txvMessageTimes,txvCallCost,txvCallTimes,txvVideoCost,txvVideoTimes;
		View viewVip,viewMessage,viewCall,viewVideo;
	}
	/**
	 * Holder for the evaluation row; layoutevaluate wraps the whole section and layoutEvalute
	 * receives the entry views.
	 */
	class ViewHolderEvaluate{
		TextView txvTag;
		public LinearLayout layoutevaluate,viewBtnEvalute,layoutEvalute;
		public LinearLayout layoutMore;
	}

	@Override
	public void onClick(View v) {
		// The application object is looked up on every click to read the current login state.
		app=(GkApplication) act.getApplication();
		switch (v.getId()) {
		// Each service case follows the same pattern: a logged-in user gets the consult fragment,
		// with the id stored during binding, placed in the fragment_blank container; otherwise the
		// login activity starts.
		case R.id.layout_doctor_main_service_vip://vip
			//跳转到vip界面
			if(app.isUserLogin()){
				VIPConsultFragment vip = new VIPConsultFragment(); 
				Bundle b=new Bundle();
				b.putInt("id", vipId);
				vip.setArguments(b);
				Helper.changeFragment(act, R.id.fragment_blank, vip, VIPConsultFragment.TAG);
			}else{
				toLogin();
			}
			break;
		case R.id.layout_doctor_main_service_message://图文
			if(app.isUserLogin()){
				GraphicConsultFragment gcf = new GraphicConsultFragment();
				Bundle b1=new Bundle();
				b1.putInt("id", messageId);
				gcf.setArguments(b1);
				Helper.changeFragment(act, R.id.fragment_blank, gcf, GraphicConsultFragment.TAG);
			}else{
				toLogin();
				
			}
			break;
		case R.id.layout_doctor_main_service_call://电话
			if(app.isUserLogin()){
				CallConsultFragment ccf = new CallConsultFragment();
				Bundle b2=new Bundle();
				b2.putInt("id", callId);
				ccf.setArguments(b2);
				Helper.changeFragment(act, R.id.fragment_blank, ccf, CallConsultFragment.TAG);
			}else{
				toLogin();
				
			}
			break;
		case R.id.layout_doctor_main_service_video://视频
			if(app.isUserLogin()){
				VideoConsultFragment vcf = new VideoConsultFragment();
				Bundle b3=new Bundle();
				b3.putInt("id", videoId);
				vcf.setArguments(b3);
				Helper.changeFragment(act, R.id.fragment_blank, vcf, VideoConsultFragment.TAG);
			}else{
				toLogin();
			}
			
			break;
		case R.id.civ_item_doctor_main_head:
		case R.id.txv_item_doctor_main_name:
		case R.id.txv_item_doctor_main_position:
		case R.id.txv_item_doctor_main_hospital_name:
		case R.id.txv_item_doctor_main_hospital_office:
		// Every header view opens the intro fragment; the doctor id argument is attached only when
		// data has been set, otherwise the fragment gets no arguments.
		case R.id.linear_item_doctor_main_desc:
			DoctorInstroFragment dif = new DoctorInstroFragment();
			if(data != null){
				Bundle b = new Bundle();
				b.putInt("id", data.getId());
				dif.setArguments(b);
			}
			Helper.changeFragment(act, R.id.fragment_blank, dif,
					DoctorInstroFragment.TAG);
			break;
		
		default:
			break;
		}
	}
	/**
	 * Starts LoginHomeActivity for a result with request code 99, so the outcome is delivered to
	 * the hosting activity's onActivityResult; the WHERE extra is passed along to the login
	 * screen.
	 */
	private void toLogin() {
		Intent intent = new Intent(act, LoginHomeActivity.class);
		intent.putExtra("WHERE", "HEALTHCLASSDETAIL");
		act.startActivityForResult(intent, 99);
		
	}
	/**
	 * Inflates a single evaluation entry and makes this adapter its click listener; getView fills
	 * the child views itself after calling this.
	 */
	private View getEvaluate(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.item_view_doctor_main_fragment_evaluate_content, null, false);
		CircleImageView civ = (CircleImageView) view.findViewById(R.id.civ_item_evaluate_content_head);
		TextView txvName = (TextView) view.findViewById(R.id.txv_item_evaluate_content_name);
		TextView txvSex = (TextView) view.findViewById(R.id.txv_item_evaluate_content_sex);
		TextView txvAge = (TextView) view.findViewById(R.id.txv_item_evaluate_content_age);
		TextView txvContent = (TextView) view.findViewById(R.id.txv_item_evaluate_content_content);
		view.setOnClickListener(this);
		return view;
	}
}
