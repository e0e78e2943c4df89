/*
 * Hosts the hospital selection screen as two tabs, famous hospitals and nearby hospitals, each
 * shown as a child fragment inside fragment_doctor_choose. initDatas loads the famous list first
 * and installs the tab listener, which switches child fragments and records the tab in index. The
 * flags passed to Helper.changeFragment depend on whether the previous tab index is higher. The
 * nearby tab has a list mode and a map mode tracked by isList, which the tab listener and the
 * toggle button in onClick share, so returning to the nearby tab reopens the mode last chosen.
 */
package com.valnetix.gukedayisheng.fragments.hospital;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.fragments.doctor_choose.RecommendDoctorSubFragment;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.view.RadioButtonView;

import java.util.List;

/**
 * 选择医院 fragment,用作导航作用.
 */
public class HospitalChooseFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = HospitalChooseFragment.class.getSimpleName();

	private RadioButtonView mRadioBtn = null;
	private ImageView mMapOrList, mBack;// 是否是地图View还是listView,返回
	// 知名医院列表页fragment
	private HospitalFamousListSubFragment fHospitalFamous = null;
	// 医院列表页面.
	private HospitalNearListSubFragment fHospitalNearList = null;
	// 医院地图页面.
	private HospitalNearMapSubFragment fHostpitalNearMap = null;

	// 目前的状态.
	private int index = 0;

	private Handler fHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * True while the nearby tab shows the map; the toggle icon then reads change_list_btn.
	 */
	private boolean isList = false;

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.fragment_hospital_choose, container, false);
		mRadioBtn = (RadioButtonView) mRootView
				.findViewById(R.id.radio_button_doctor_choose);
		// 地图或者list状态控制
		mMapOrList = (ImageView) mRootView
				.findViewById(R.id.imv_hospital_choose_morl);
		// 返回
		mBack = (ImageView) mRootView
				.findViewById(R.id.imv_hospital_choose_back);

		// The label order fixes the tab positions used in onItemClicked: 0 is famous, 1 is nearby.
		String[] arr = { "知名医院", "附近医院"};
		mRadioBtn.showLayout(arr, 0);

		mMapOrList.setOnClickListener(this);
		mBack.setOnClickListener(this);

	}

	@Override
	protected void initDatas() {
		// 默认加载第一个列表页面.
		if (fHospitalFamous == null)
			fHospitalFamous = new HospitalFamousListSubFragment();
		// Child fragments are created only when first needed, then kept in fields and reused on
		// later tab switches.
		Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose,
				fHospitalFamous, RecommendDoctorSubFragment.TAG);

		// 切换模块.
		mRadioBtn
				.setOnItemClickListener(new RadioButtonView.OnRadioItemClickedListener() {
					@Override
					public void onItemClicked(View view, int position) {
						switch (position) {
						case 0: // 知名医院
							// The famous list has no map form, so the toggle is hidden and
							// disabled.
							mMapOrList.setVisibility(View.INVISIBLE);
							mMapOrList.setEnabled(false);
							if (fHospitalFamous == null)
								fHospitalFamous = new HospitalFamousListSubFragment();
							// index still holds the tab being left. Coming from a higher tab uses
							// the false, true flags; otherwise true, false.
							if (index > 0) {
								Helper.changeFragment(getActivity(),
										R.id.fragment_doctor_choose,
										fHospitalFamous,
										RecommendDoctorSubFragment.TAG, false,
										true);
							} else {
								Helper.changeFragment(getActivity(),
										R.id.fragment_doctor_choose,
										fHospitalFamous,
										RecommendDoctorSubFragment.TAG, true,
										false);
							}
							break;
						case 1: // 附近医院.
							// 这里面要判断用list还是map,其实差不多,把2个当作一个
							 if (fHospitalFamous.isVisible()) {
							// This branch runs only while the famous list is visible, so tapping
							// the nearby tab while it is already showing changes nothing but
							// index.
							mMapOrList.setVisibility(View.VISIBLE);
							mMapOrList.setEnabled(true);
							// isList true reopens the map and false the list, matching the last
							// toggle.
							if (isList) {
								mMapOrList.setImageResource(R.drawable.change_list_btn);
								if (fHostpitalNearMap == null)
									fHostpitalNearMap = new HospitalNearMapSubFragment();
								if (index > 1) {
									Helper.changeFragment(getActivity(),
											R.id.fragment_doctor_choose,
											fHostpitalNearMap,
											HospitalNearMapSubFragment.TAG,
											false, true);
								} else {
									Helper.changeFragment(getActivity(),
											R.id.fragment_doctor_choose,
											fHostpitalNearMap,
											HospitalNearMapSubFragment.TAG, true,
											false);
								}
							} else {
								mMapOrList.setImageResource(R.drawable.change_map_btn);
								if (fHospitalNearList == null)
									fHospitalNearList = new HospitalNearListSubFragment();
								Helper.changeFragment(getActivity(),
										R.id.fragment_doctor_choose,
										fHospitalNearList, HospitalNearListSubFragment.TAG, true,
										false);
							}
						}
							 break;
						default:
							break;
						}
						// Recorded after the switch, so the next click compares against the tab
						// being left.
						index = position;
					}
				});
	}

	// ===========================================================================================//

	/**
	 * 点击事件.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_hospital_choose_back:
			//判断fragment是否为最底层,如果是则返回前一个activity.
			List<Fragment> list= getActivity().getSupportFragmentManager().getFragments();
			// If the first fragment known to the manager is visible, the activity finishes;
			// otherwise one back stack entry is popped.
			if(list.get(0) != null && list.get(0).isVisible()){
				//finish前一个activity.
				getActivity().finish();
				return;
			}
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.imv_hospital_choose_morl:
			// Switches between the nearby map and list. The icon is set to change_list_btn while
			// the map shows and to change_map_btn while the list shows.
			if (!isList) {
				mMapOrList.setImageResource(R.drawable.change_list_btn);
				if (fHostpitalNearMap == null)
					fHostpitalNearMap = new HospitalNearMapSubFragment();
				Helper.changeFragment(getActivity(),
						R.id.fragment_doctor_choose, fHostpitalNearMap,
						HospitalNearMapSubFragment.TAG, false, true);
				isList = true;
			} else {
				mMapOrList.setImageResource(R.drawable.change_map_btn);
				if (fHospitalNearList == null)
					fHospitalNearList = new HospitalNearListSubFragment();
				Helper.changeFragment(getActivity(),
						R.id.fragment_doctor_choose, fHospitalNearList,
						HospitalNearListSubFragment.TAG, true, false);
				isList = false;
			}
			break;
		default:
			break;
		}
	}

	// ==========================================================================================//

}
