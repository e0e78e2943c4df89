/*
 * Hosts a single fragment that other code chooses: the FragmentBean stored in the CurrentUser
 * singleton is read on creation and on each new intent, then shown in fragment_blank. With no bean
 * it backs out at once. Back presses inside the doctor-choose flow return to a sibling screen
 * inside fragment_doctor_choose, chosen by the intent type of ChooseDoctorSubFragment. When the
 * first fragment is visible, a back press finishes the activity.
 */
package com.valnetix.gukedayisheng.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.base.BaseActivity;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.fragments.doctor_choose.ChooseAreaSubFragment;
import com.valnetix.gukedayisheng.fragments.doctor_choose.ChooseDoctorSubFragment;
import com.valnetix.gukedayisheng.fragments.doctor_choose.SickVirtueSubFragment;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

	private FragmentBean fragmentBean = null;
	public static List<BaseFragment> sFragmentList = new ArrayList<BaseFragment>( );

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank);
		LogUtil.i("MessageActivity---创建");
		initDatas( );
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.i("MessageActivity---onNewIntent");
		initDatas( );
	}

	/**
	 * Runs for every new intent as well, so a re-delivered activity shows whatever bean
	 * CurrentUser holds at that moment. A null bean goes through onBackPressed, which with no
	 * fragments falls to the default back handling.
	 */
	private void initDatas() {
		fragmentBean = CurrentUser.getInstance( ).getFragmentBean( );
		if(fragmentBean==null){
			onBackPressed();
		}else {
			Helper.changeFragment(this, R.id.fragment_blank, fragmentBean.getFragment( ), fragmentBean.getTag( ));
		}
	}
	@Override
	public void onBackPressed() {
		// Decides by the last fragment in the manager's list, which may contain null entries; that
		// is why each element is checked.
		List<Fragment> list = getSupportFragmentManager( ).getFragments( );


		if(list != null && list.size() > 0)
		{
			Fragment f = list.get(list.size() - 1);
			if(f != null && f instanceof ChooseDoctorSubFragment)
			{
				int intentTpye = ((ChooseDoctorSubFragment) f).getIntentType();
				// Type 1 returns to the SickVirtueSubFragment and type 2 to the
				// ChooseAreaSubFragment, each found by its tag. Any other type uses the default
				// back handling.
				if(intentTpye == 1)
				{
					Fragment fragment = getSupportFragmentManager().findFragmentByTag(SickVirtueSubFragment.TAG);
					Helper.changeFragment(this, R.id.fragment_doctor_choose, fragment, SickVirtueSubFragment.TAG);
				}
				else if(intentTpye == 2)
				{
					Fragment fragment = getSupportFragmentManager().findFragmentByTag(ChooseAreaSubFragment.TAG);
					Helper.changeFragment(this, R.id.fragment_doctor_choose, fragment, ChooseAreaSubFragment.TAG);
				}
				else
				{
					super.onBackPressed( );
				}
			}
			else if(list.get(0)!=null&&list.get(0).isVisible()){
				finish( );
			}
			else
			{
				super.onBackPressed( );
			}

		}else{
			super.onBackPressed( );
		}
	}
}
