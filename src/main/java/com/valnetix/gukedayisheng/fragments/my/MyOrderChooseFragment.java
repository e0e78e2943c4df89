/*
 * Hosts three order tabs, "all", "in service" and "done", which share one container. Each tab
 * click recolors the three labels, shows only that tab's underline view and swaps that tab's
 * sub-fragment in through Helper.changeFragment. The sub-fragments are created on first use and
 * kept in fields for reuse. index records the current tab, and comparing the clicked tab with it
 * selects which boolean flags go to changeFragment. initDatas puts the "all" tab in place when the
 * screen opens.
 */
package com.valnetix.gukedayisheng.fragments.my;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.util.Helper;

public class MyOrderChooseFragment extends BaseFragment implements OnClickListener{
	public static final String TAG = MyOrderChooseFragment.class.getSimpleName();
	
	private TextView mBt_all,mBt_server,mBt_done;
	private View mV_all,mV_server,mV_done;
	private MyOrderAllSubFragment fMyOrderAll=null;
	private  MyOrderServerSubFragment fMyOrderServer=null;
	private  MyOrderDoneSubFragment fMyOrderDone=null;
	/**
	 * 0 is "all", 1 is "in service" and 2 is "done". It starts at 0 to match the "all" fragment
	 * shown by initDatas.
	 */
	private int index=0;

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		    mRootView = inflater.inflate(R.layout.fragment_myorder_choose,
					container, false);
		    mBt_all=(TextView) mRootView.findViewById(R.id.bt_all);
		    mBt_server=(TextView) mRootView.findViewById(R.id.bt_server);
		    mBt_done=(TextView) mRootView.findViewById(R.id.bt_done);
		    
		    mV_all=mRootView.findViewById(R.id.v_all);
		    mV_server=mRootView.findViewById(R.id.v_server);
		    mV_done=mRootView.findViewById(R.id.v_done);
		    
		    mBt_all.setOnClickListener(this);
			mBt_server.setOnClickListener(this);
			mBt_done.setOnClickListener(this);
			initCommonTitle("我的订单管理", true);
	}

	@Override
	protected void initDatas() {
		// The "all" fragment is created only once, so the bt_all case later reuses this same
		// instance.
		if (fMyOrderAll == null) {
			fMyOrderAll = new MyOrderAllSubFragment();
		}
		Helper.changeFragment(getActivity(), R.id.fragment_my_order_choose,
				fMyOrderAll, MyOrderAllSubFragment.TAG);
		orderChoose();
	}
	
	private void orderChoose() {
		
	}

	@Override
	protected void initCommonTitle(String title, boolean isFinish) {
		super.initCommonTitle(title, isFinish);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_all:
			// The selected tab's label gets 0xFF15CC80 and the other two get 0xFF555555, both
			// fully opaque ARGB colors.
			mBt_all.setTextColor(0xFF15CC80);
			mBt_server.setTextColor(0xFF555555);
			mBt_done.setTextColor(0xFF555555);
			mV_all.setVisibility(View.VISIBLE);
			mV_server.setVisibility(View.INVISIBLE);
			mV_done.setVisibility(View.INVISIBLE);
			if (fMyOrderAll == null) {
				fMyOrderAll = new MyOrderAllSubFragment();
			}
			// Coming from "in service" or "done" passes (false, true). Clicking "all" while it is
			// already the current tab passes (true, false).
			if (index > 0) {
				Helper.changeFragment(getActivity(),
						R.id.fragment_my_order_choose, fMyOrderAll,
						MyOrderAllSubFragment.TAG, false, true);
			} else {
				Helper.changeFragment(getActivity(),
						R.id.fragment_my_order_choose, fMyOrderAll,
						MyOrderAllSubFragment.TAG, true, false);
			}
			index = 0;
			break;
		case R.id.bt_server:
			mBt_all.setTextColor(0xFF555555);
			mBt_server.setTextColor(0xFF15CC80);
			mBt_done.setTextColor(0xFF555555);
			mV_all.setVisibility(View.INVISIBLE);
			mV_server.setVisibility(View.VISIBLE);
			mV_done.setVisibility(View.INVISIBLE);
			if (fMyOrderServer == null) {
				fMyOrderServer = new MyOrderServerSubFragment();
			}
			// Only a switch from "done" passes (false, true). Switches from "all", or from this
			// same tab, pass (true, false).
			if (index > 1) {
				Helper.changeFragment(getActivity(),
						R.id.fragment_my_order_choose, fMyOrderServer,
						MyOrderServerSubFragment.TAG, false, true);
			} else {
				Helper.changeFragment(getActivity(),
						R.id.fragment_my_order_choose, fMyOrderServer,
						MyOrderServerSubFragment.TAG, true, false);
			}
			index = 1;
			break;
		case R.id.bt_done:
			mBt_all.setTextColor(0xFF555555);
			mBt_server.setTextColor(0xFF555555);
			mBt_done.setTextColor(0xFF15CC80);
			mV_all.setVisibility(View.INVISIBLE);
			mV_server.setVisibility(View.INVISIBLE);
			mV_done.setVisibility(View.VISIBLE);
			if (fMyOrderDone == null) {
				fMyOrderDone = new MyOrderDoneSubFragment();
			}
			// "Done" is the right-most tab, so no switch uses the (false, true) pair. Clicking it
			// while it is current runs no transaction, and only the colors and underlines are set
			// again.
			if (index < 2) {
				Helper.changeFragment(getActivity(),
						R.id.fragment_my_order_choose, fMyOrderDone,
						MyOrderDoneSubFragment.TAG, true, false);
			}  
			index = 2;
			break;

		default:
			break;
		}
	}
	
	private Handler fHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};
}
