/*
 * Hosts a three-tab doctor chooser whose sub-pages are swapped into one container via
 * Helper.changeFragment. The "tag" argument picks the first page and the initially highlighted tab
 * in initDatas; radio clicks then swap pages, with curPosition and the static index tracking the
 * current and previous tab. A broadcast registered in initViews makes refreshIndex re-show the
 * tag's page, and onDestroy unregisters it. The title's right icon opens a doctor search in a
 * separate container.
 */
package com.valnetix.gukedayisheng.fragments.doctor_choose;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.fragments.search.SearchItemFragment;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.view.RadioButtonView;

public class DoctorChooseFragment extends BaseFragment {

	public static final String TAG = DoctorChooseFragment.class.getSimpleName();
	/**
	 * Static, so the last clicked tab is shared by every instance and outlives this fragment;
	 * click handling compares it with the new position to pick the flag pair passed to
	 * changeFragment.
	 */
	public static int index = 0;
	public IndextBroadcastReceiver receiver;

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.fragment_doctor_choose, container, false);
		initCommonTitle("选择医生", true);
		// Registered on the host activity rather than the fragment, so onDestroy must unregister
		// it from the same activity.
		receiver = new IndextBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(IndextBroadcastReceiver.Name);
		getActivity().registerReceiver(receiver, filter);
	}

	private RadioButtonView mRadioBtn = null;

	private RecommendDoctorSubFragment fRecommendDoctor = null;
	private SickVirtueSubFragment fSickVirtue = null;
	private ChooseAreaSubFragment fChooseArea = null;
	private ChooseDoctorSubFragment fChooseDocSub = null;

	@Override
	protected void initDatas() {
		// Initially highlighted radio item: the tab the tag's page belongs to, the one whose click
		// is ignored below.
		int itemcolor = 0;
		// With no arguments the tag stays 0, so the recommended-doctor page is shown and
		// curPosition stays 0.
		Bundle b = getArguments();
		int tag = 0;
		if (b != null) {
			tag = b.getInt("tag");
			// Seeding curPosition with the tag makes a first click on the already shown tab fall
			// into the same-position branch below.
			curPosition = tag;
		}
		// A tag outside 0 to 2 shows no page here; only the radio bar is set up.
		if (tag == 0) {
			if (fRecommendDoctor == null) {
				fRecommendDoctor = new RecommendDoctorSubFragment();
			}

			if (b != null)
				fRecommendDoctor.setArguments(b);
			Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fRecommendDoctor,
					RecommendDoctorSubFragment.TAG);
		} else if (tag == 1) {
			itemcolor = 1;
			if (fSickVirtue == null) {
				fSickVirtue = new SickVirtueSubFragment();
			}
			if (b != null)
				fSickVirtue.setArguments(b);
			Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fSickVirtue,
					SickVirtueSubFragment.TAG);
		} else if (tag == 2) {
			itemcolor = 2;
			if (fChooseDocSub == null) {
				fChooseDocSub = new ChooseDoctorSubFragment();
			}
			if (b != null)
				fChooseDocSub.setArguments(b);
			Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fChooseDocSub,
					ChooseDoctorSubFragment.TAG);
		}
		mRadioBtn = (RadioButtonView) mRootView.findViewById(R.id.radio_button_doctor_choose);
		String[] arr = { "推荐医生", "擅长疾病", "所在区域" };
		mRadioBtn.showLayout(arr, itemcolor);
		mRadioBtn.setOnItemClickListener(new RadioButtonView.OnRadioItemClickedListener() {

			@Override
			public void onItemClicked(View view, int position) {
				// A click on a new tab swaps pages; a repeat click only acts on tab 1, which is
				// re-shown.
				if (curPosition != position) {
				curPosition = position;
				switch (position) {
				case 0:
					if (fRecommendDoctor == null) {
						fRecommendDoctor = new RecommendDoctorSubFragment();
					}
					// When the previous tab (index) is after this one the pair (false, true) is
					// passed, otherwise (true, false); for example, going from tab 2 to tab 0
					// passes (false, true).
					if (index > 0)
						Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fRecommendDoctor,
								RecommendDoctorSubFragment.TAG, false, true);
					else
						Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fRecommendDoctor,
								RecommendDoctorSubFragment.TAG, true, false);
					break;
				case 1:
					if (fSickVirtue == null) {
						fSickVirtue = new SickVirtueSubFragment();
						// Only a SickVirtueSubFragment created here gets fHandler; one created in
						// initDatas or refreshIndex does not.
						fSickVirtue.setFragmentHandler(fHandler);
					}
					if (index > 1)
						Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fSickVirtue,
								SickVirtueSubFragment.TAG, false, true);
					else
						Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fSickVirtue,
								SickVirtueSubFragment.TAG, true, false);
					break;
				case 2:
					if (fChooseArea == null) {
						fChooseArea = new ChooseAreaSubFragment();
					}
					// Both branches pass (true, false), so the area page is always shown with the
					// same flags whatever the previous tab was.
					if (index < 2)
						Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fChooseArea,
								ChooseAreaSubFragment.TAG, true, false);
					else
						Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fChooseArea,
								ChooseAreaSubFragment.TAG, true, false);
					break;
				}
				// Recorded only after the switch, so the comparisons above still see the tab being
				// left.
				index = position;
				} else if(position == 1){
					if (fSickVirtue == null) {
						fSickVirtue = new SickVirtueSubFragment();
						fSickVirtue.setFragmentHandler(fHandler);
					}
					if (index > 1)
						Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fSickVirtue,
								SickVirtueSubFragment.TAG, false, true);
					else
						Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fSickVirtue,
								SickVirtueSubFragment.TAG, true, false);
					index = position;
				}
			}
		});

	}

	/**
	 * Set from the tag argument and from each click on a different tab; read through getCurPos.
	 */
	public int curPosition = 0;

	public int getCurPos() {
		return curPosition;
	}

	@SuppressLint("HandlerLeak")
	private Handler fHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	public class IndextBroadcastReceiver extends BroadcastReceiver {

		public static final String Name = "com.valnetix.gukedayisheng.broadcast.indexBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action it was registered for triggers a refresh, though the filter in
			// initViews already limits delivery to that action.
			if (intent.getAction().equals(Name)) {
				refreshIndex();
			}
		}
	}

	/**
	 * Repeats the page choice of initDatas from the current arguments, but does not touch the
	 * radio highlight, curPosition or index, so the highlighted tab can differ from the page
	 * shown.
	 */
	private void refreshIndex() {
		Bundle b = getArguments();
		int tag = 0;
		if (b != null) {
			tag = b.getInt("tag");
		}
		if (tag == 0) {
			if (fRecommendDoctor == null) {
				fRecommendDoctor = new RecommendDoctorSubFragment();
			}

			if (b != null)
				fRecommendDoctor.setArguments(b);
			Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fRecommendDoctor,
					RecommendDoctorSubFragment.TAG);
		} else if (tag == 1) {
			if (fSickVirtue == null) {
				fSickVirtue = new SickVirtueSubFragment();
			}
			if (b != null)
				fSickVirtue.setArguments(b);
			Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fSickVirtue,
					SickVirtueSubFragment.TAG);
		} else if (tag == 2) {
			if (fChooseDocSub == null) {
				fChooseDocSub = new ChooseDoctorSubFragment();
			}
			if (b != null)
				fChooseDocSub.setArguments(b);
			Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fChooseDocSub,
					ChooseDoctorSubFragment.TAG);
		}
	}
	
	@Override
	protected void initCommonTitle(String title, boolean isCenter) {
		super.initCommonTitle(title, isCenter);
		// mRootView must already be inflated before this override runs, which is why initViews
		// inflates before calling initCommonTitle.
		ImageView imvRight = (ImageView) mRootView.findViewById(R.id.imv_common_title_right);
		imvRight.setVisibility(View.VISIBLE);
		imvRight.setImageResource(R.mipmap.appbar_search_btn);
		imvRight.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				SearchItemFragment searchFragment= new SearchItemFragment();
				// The search page is opened in the fragment_blank container, not in this
				// fragment's own page container.
				Bundle b = new Bundle();
				b.putString("search", "医生");
				b.putInt("channel", 0);
				searchFragment.setArguments(b);
				Helper.changeFragment(getActivity(), R.id.fragment_blank, searchFragment, SearchItemFragment.TAG);
			}
		});
	}
	
	
	@Override
	public void onDestroy() {
		// Skipped when the fragment is no longer attached to an activity, since unregistering
		// needs the activity that registered the receiver.
		if(getActivity() != null && receiver != null){
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
