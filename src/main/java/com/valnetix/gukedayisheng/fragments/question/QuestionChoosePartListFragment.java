/*
 * Two-pane picker: the left list shows body parts fetched from the server and the right list shows
 * the symptom types of the selected part. `initDatas` reads the optional "part" argument, builds
 * both adapters over mutable lists and requests the parts. When the parts arrive, the row whose
 * name matches is selected and its symptoms are requested. Tapping a left row clears the right
 * list and fetches again. Tapping a right row opens the symptom screen with that part's and
 * symptom's ids, and the footer opens the doctor chooser.
 */
package com.valnetix.gukedayisheng.fragments.question;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.adapters.ChoosePartListLeftAdapter;
import com.valnetix.gukedayisheng.adapters.ChoosePartListRightAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.PartListBean;
import com.valnetix.gukedayisheng.bean.PartListRightBean;
import com.valnetix.gukedayisheng.fragments.doctor_choose.DoctorChooseFragment;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据疾病部位选择症状界面
 */
public class QuestionChoosePartListFragment extends BaseFragment {
	public static final String TAG = QuestionChoosePartListFragment.class.getSimpleName();

	private ListView  mListViewLeft  = null;
	private ListView  mListViewRight = null;
	private ChoosePartListLeftAdapter mAdapterLeft = null;//左侧ListView的Adapter
	private ChoosePartListRightAdapter mAdapterRight = null;//右侧ListView的Adapter
	/**
	 * Both lists are only changed in place and followed by `notifyDataSetChanged`, so the adapters
	 * built over them stay in step.
	 */
	private List<PartListBean> mDataLeft = null;//左侧的数据源，也就是左侧要显示多少条数据
	private List<PartListRightBean> mDataRight = null;//右侧的数据源，也就是右侧要显示多少条数据
	private String choosedPartName = null;//要选中的某个部位，如果不为空，刚跳转进来要选中该部位
	/**
	 * Read by the right-hand click to send the id of the selected part as "bodyId".
	 */
	private int currentLeftPosition = 0;//当前选中左侧条目的position


	Dialog loadingDialog;


    /**
     * 左侧ListView某条的点击监听器
     */
    private AdapterView.OnItemClickListener mLeftItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /*将当前点击的位置设置到Adapter里*/
            mAdapterLeft.setChoosePosition(position);
            mAdapterLeft.notifyDataSetChanged();
            currentLeftPosition = position;
            // The old symptoms are cleared at once so they are not shown while the new request
            // runs.
            mDataRight.clear();
            mAdapterRight.notifyDataSetChanged();
            /*获得某个部位下对应的症状列表*/
            requestRightDatas(mDataLeft.get(position).getId());
        }
    };

    /**
     * 右侧ListView某个条目的点击监听器
     */
    private AdapterView.OnItemClickListener mRightItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mAdapterRight.setChoosePosition(position);
			mAdapterRight.notifyDataSetChanged();
			QuestionChooseSymptomFragment f = new QuestionChooseSymptomFragment();
			PartListRightBean item = mDataRight.get(position);
			Bundle b = new Bundle();
			b.putString("title", item.getSympTypeName());
			// The body id comes from `currentLeftPosition`, which the left click and the initial
			// name match both set.
			b.putInt("bodyId", mDataLeft.get(currentLeftPosition).getId());
			b.putInt("symptomId", item.getId());
			f.setArguments(b);
			Helper.changeFragment(getActivity(), R.id.fragment_blank, f, QuestionChooseSymptomFragment.TAG);

		}
	};

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.sub_fragment_question_choose_part, container, false);

		initCommonTitle("选择病症部位", false);

		mListViewLeft = (ListView) mRootView.findViewById(R.id.lsv_sub_fragment_choose_area_left);//左侧ListView控件
		mListViewLeft.setOnItemClickListener(mLeftItemClick);


		mListViewRight = (ListView) mRootView.findViewById(R.id.lsv_sub_fragment_choose_area_right);//右侧ListView控件
		mListViewRight.setOnItemClickListener(mRightItemClick);
	}

	@Override
	protected void initDatas() {

		Bundle b = getArguments();
		if(b!=null){
			choosedPartName = b.getString("part");
		}


		// 左侧ListView
		mDataLeft = new ArrayList<PartListBean>();
		mAdapterLeft = new ChoosePartListLeftAdapter(mDataLeft);
		mListViewLeft.setAdapter(mAdapterLeft);


		// 右侧ListView
		mDataRight = new ArrayList<PartListRightBean>();
		mAdapterRight = new ChoosePartListRightAdapter(mDataRight);

		// The footer is added before `setAdapter`, which older Android versions require for
		// `ListView` footers.
		mListViewRight.addFooterView(getFootView());// 添加右侧footview

		mListViewRight.setAdapter(mAdapterRight);

		// 联网请求数据
		requestLeftDatas();
	}

	/**
	 *
	 * 左侧问诊列表  ---data --adapter
	 *
	 * 获得所有的部位下面的所有的疾病
	 */
	private void requestLeftDatas() {

		loadingDialog = DialogUtil.loadingDialog(getActivity());

		// Without a network the request is skipped and a toast is shown, so the left list stays
		// empty.
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			return;
		}


		ApiService.getInstance();
		ApiService.service.getAllBodyInfo(HeaderUtil.getHeader(), new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				loadingDialog.dismiss();
				if (getActivity() == null) return; // left the screen before the parts came

				ResponseData result = ResponseData.parserResponse(response);
				// Status 0 means success; any other status only shows the server message.
				if (result.status == 0) {
				LogUtil.i("请求部位列表左边结果:" + result.response);
					Type type = new TypeToken<List<PartListBean>>() {}.getType();
					List<PartListBean> list = new Gson().fromJson(result.response.toString(), type);
					// A null or empty parts list leaves both panes empty with nothing selected.
					if (list != null && list.size() > 0) {
						mDataLeft.addAll(list);
						if(!TextUtils.isEmpty(choosedPartName)){
							// 根据选中的部位选中对应的条目

							for(int i=0;i<mDataLeft.size();i++) {

								// Exact string match against the names sent by the body diagram.
								// If no name matches, no row is selected and the right pane stays
								// empty.
								if (choosedPartName.equals(mDataLeft.get(i).getName())) {
									mAdapterLeft.setChoosePosition(i);
									mListViewLeft.setSelection(i);
									currentLeftPosition = i;

									//拿到该部位的id，联网请求该部位下的症状列表
									requestRightDatas(mDataLeft.get(i).getId());
									break;
								}
							}
						}else{
							// With no preselected name the first row is highlighted, but its
							// symptoms are not requested until a row is tapped.
							mAdapterLeft.setChoosePosition(0);
						}
						mAdapterLeft.notifyDataSetChanged();
					}
				}else{
					ToastUtil.show(result.message);
				}
			}
		});
	}


	/**
	 * @param partId 部位的id
	 */

	private void requestRightDatas(final int partId) {

		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			return;
		}
		ApiService.getInstance();
		ApiService.service.getOneSymptomByBodyId(HeaderUtil.getHeader(), partId, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				loadingDialog.dismiss();
				ResponseData result = ResponseData.parserResponse(response);
				if (result.status == 0) {
					LogUtil.i("右边症状列表:" + result.response);
					//清空旧的list
					mDataRight.clear();

					//获取最新的list
					Type type = new TypeToken<List<PartListRightBean>>() {}.getType();
					// The response is decoded by `Gson` into a fresh list, which replaces the old
					// contents.
					List<PartListRightBean> list = new Gson().fromJson(result.response.toString(), type);
					if (list != null && list.size() > 0) {
						mDataRight.addAll(list);
						// The first symptom is marked chosen only when the list is non-empty; an
						// empty response leaves the right pane blank.
						mAdapterRight.setChoosePosition(0);
					}
					mAdapterRight.notifyDataSetChanged();
				}else{
					ToastUtil.show(result.message);
				}
			}
		});
	}




	/**
	 * 获得footView
	 *
	 * @return footView
	 */
	private View getFootView() {
		View footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_view_question_choose_part_right_foot, null, false);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击footview，则跳转到选择医生界面
				Intent itDoctor = new Intent(v.getContext(), CommonBlankActivity.class);
				// The doctor fragment is handed over through the `CurrentUser` singleton rather
				// than the `Intent`, so it is set before `startActivity`.
				FragmentBean fbDoctor = new FragmentBean(new DoctorChooseFragment(), DoctorChooseFragment.TAG);
				//选择医生
				CurrentUser.getInstance().setTempFragmentBean(fbDoctor);
				startActivity(itDoctor);
			}
		});


		return footView;
	}


}
