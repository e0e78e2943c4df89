/*
 * Shows a three-tab consultation screen: a RadioButtonView across the top and a container below
 * that holds one of three child fragments (picture, phone, video). The "tag" argument picks the
 * starting tab. initViews highlights that tab, and initDatas places the matching child and then
 * wires the tab listener. The index field records the tab now shown. Each tab click compares the
 * target position with index to choose the flags passed to Helper.changeFragment, then updates
 * index.
 */
package com.valnetix.gukedayisheng.fragments.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.view.RadioButtonView;

public class MyConsulationChooseFragment extends BaseFragment
{
	public static final String TAG = MyConsulationChooseFragment.class.getSimpleName();
	private RadioButtonView mRadioBtn = null;
	/**
	 * Each child is created only when first needed and then kept, so switching back to a tab
	 * reuses the same instance.
	 */
	private MyPhoneConsulationSubFragment fMyPhoneConsulation = null;
	private MyPictureConsulationSubFragment fMyPictureConsulation = null;
	private MyVideoConsulationSubFragment fMyVideoConsulation = null;
	
	/** 屏幕的当前标识符 */
	private int index = 0;
	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container)
	{
		mRootView = inflater.inflate(R.layout.fragment_doctor_choose, container, false);
		initCommonTitle("我的咨询", true);
		
		mRadioBtn = (RadioButtonView) mRootView.findViewById(R.id.radio_button_doctor_choose);
		String[] arr =
		{ "图文咨询", "电话咨询", "视频咨询" };

		Bundle args = getArguments();
		// Only 1 or 2 is kept as given. A missing bundle or any other value falls back to tab 0,
		// so the highlighted tab is one of the three labels.
		int selected = args != null ? args.getInt("tag") : 0;
		index = (selected == 1 || selected == 2) ? selected : 0;
		mRadioBtn.showLayout(arr, index);
	}
	
	@Override
	protected void initDatas()
	{
		Bundle b = getArguments();
		int tag = 0;
		if(b != null){
			tag = b.getInt("tag");
		}
		
		// Unlike initViews, this uses the raw tag, so a value outside 0–2 matches no branch and no
		// child is placed at start. The whole argument bundle is handed to the chosen child.
		if(tag == 0){
			if (fMyPictureConsulation == null)
			{
				fMyPictureConsulation = new MyPictureConsulationSubFragment();
			}
			if(b != null){
				fMyPictureConsulation.setArguments(b);
			}
			Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fMyPictureConsulation, MyPictureConsulationSubFragment.TAG);
		}else if(tag == 1){
			if (fMyPhoneConsulation == null)
			{
				fMyPhoneConsulation = new MyPhoneConsulationSubFragment();
			}
			if(b != null){
				fMyPhoneConsulation.setArguments(b);
			}
			Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fMyPhoneConsulation, MyPhoneConsulationSubFragment.TAG);
		}else if(tag == 2){
			if (fMyVideoConsulation == null)
			{
				fMyVideoConsulation = new MyVideoConsulationSubFragment();
			}
			if(b != null){
				fMyVideoConsulation.setArguments(b);
			}
			Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fMyVideoConsulation, MyVideoConsulationSubFragment.TAG);
		}
	
		mRadioBtn.setOnItemClickListener(new RadioButtonView.OnRadioItemClickedListener()
		{

			@Override
			public void onItemClicked(View view, int position)
			{
				switch (position)
				{
				case 0:
					if (fMyPictureConsulation == null)
					{
						fMyPictureConsulation = new MyPictureConsulationSubFragment();
					}
					// The flag pair depends on where the user is coming from. Arriving from a tab
					// to the right (index 1 or 2) passes false,true; otherwise it passes
					// true,false.
					if(index > 0){
						Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fMyPictureConsulation, MyPictureConsulationSubFragment.TAG, false, true);
					}else{
						Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fMyPictureConsulation, MyPictureConsulationSubFragment.TAG, true, false);
					}
					
					break;
				case 1:
					if (fMyPhoneConsulation == null)
					{
						fMyPhoneConsulation = new MyPhoneConsulationSubFragment();
					}
					if(index > 1){
						Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fMyPhoneConsulation, MyPhoneConsulationSubFragment.TAG, false, true);
					}else{
						Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fMyPhoneConsulation, MyPhoneConsulationSubFragment.TAG, true, false);
					}
					
					break;
				case 2:
					if (fMyVideoConsulation == null)
					{
						fMyVideoConsulation = new MyVideoConsulationSubFragment();
					}
					// Video is the rightmost tab, so any real move to it comes from the left.
					// Clicking it while already on it makes no call.
					if (index < 2)
					{
						Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fMyVideoConsulation, MyVideoConsulationSubFragment.TAG, true, false);
					}
					break;
				}
				// Updated after the switch so the comparisons above see the previous tab. For
				// example, going from tab 2 to tab 0 passes false,true, and then index becomes 0.
				index = position;
			}
		});
	}
	private Handler fHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		};
	};
	
	protected void initCommonTitle(String title, boolean isFinish)
	{
		super.initCommonTitle(title, isFinish);
	}
}
