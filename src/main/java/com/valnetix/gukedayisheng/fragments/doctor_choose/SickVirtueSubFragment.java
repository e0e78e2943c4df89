/*
 * Two-pane disease picker for choosing a doctor: the left list holds top-level disease classes and
 * the right expandable list holds the sub-classes and diseases of the highlighted class, both
 * filled from server responses. initViews must run before initDatas, because initDatas attaches
 * adapters to the views found there. initDatas starts the first load with id 0. A left click
 * reloads the right pane for that class. A group click either opens ChooseDoctorSubFragment
 * directly or fetches the group's children, and a child click opens ChooseDoctorSubFragment for
 * that child. Both request methods share the loading dialog, the two data lists backing the
 * adapters, and fHandler, which is passed on to every doctor fragment opened.
 */
package com.valnetix.gukedayisheng.fragments.doctor_choose;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.SickVirtueLeftAdapter;
import com.valnetix.gukedayisheng.adapters.SickVirtueRightExpandAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.SickVirtueLeftBean;
import com.valnetix.gukedayisheng.bean.SickVirtueRightBean1;
import com.valnetix.gukedayisheng.bean.SickVirtueRightBean2;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SickVirtueSubFragment extends BaseFragment {
    public static final String TAG = SickVirtueSubFragment.class.getSimpleName();
	private ListView mListViewLeft = null;
	private ListView mListViewRight = null;
    private ExpandableListView mExListView=null;
	private SickVirtueLeftAdapter mAdapterLeft = null;
	private SickVirtueRightExpandAdapter mAdapterRight = null;
	private List<SickVirtueLeftBean> mDatasLeft = null;
	private List<SickVirtueRightBean1> mDatasRight = null;
    private Dialog loadingDialog;
    /**
     * pageIndex is only set here, so getDiseaseInfoById always asks for page 1; index is the left
     * row highlighted on entry, read from the "position" argument and 0 by default.
     */
    private int pageIndex = 1, index = 0;
	
	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
        // The dialog is created before any request can start, since both request callbacks call
        // show() on it without a null check.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
		mRootView = inflater.inflate(R.layout.sub_fragment_sick_virtue,
				container, false);
		mListViewLeft = (ListView) mRootView
				.findViewById(R.id.lsv_sub_fragment_sick_virtue_left);
		mListViewLeft.setOnItemClickListener(mLeftItemClick);

        mExListView=(ExpandableListView) mRootView
                .findViewById(R.id.exlsv_sub_fragment_sick_virtue_right);
        mExListView.setOnGroupClickListener(mGroupClickListener);
        mExListView.setOnChildClickListener(mChildClickListener);
	}

	@Override
	protected void initDatas() {

        Bundle b = getArguments();
        if (null != b) {
            // Bundle.getInt returns 0 for any missing key, so a caller that omits "tag" never
            // triggers the redirect below.
            index = b.getInt("position",0);
            int intentType = b.getInt("intentType");
            int inputId = b.getInt("id");
            int tag = b.getInt("tag");
            // With tag 1 the fragment switches straight to the doctor list for the given id and
            // intentType, but it still builds its own adapters and sends the initial request
            // below.
            if (tag == 1) {
                ChooseDoctorSubFragment f3 = new ChooseDoctorSubFragment();
                f3.setFragmentHandler(fHandler);
                Bundle b1 = new Bundle();
                b1.putInt("intentType", intentType);
                b1.putInt("id", inputId);
                f3.setArguments(b1);
                Helper.changeFragmentNoBsck(getActivity(), R.id.fragment_doctor_choose_container, f3, ChooseDoctorSubFragment.TAG);
            }
        }


		mDatasLeft = new ArrayList<SickVirtueLeftBean>();
		mAdapterLeft = new SickVirtueLeftAdapter(mDatasLeft);
		mListViewLeft.setAdapter(mAdapterLeft);
		// The highlight is set while the left list is still empty; the row appears highlighted
		// once the initial response fills mDatasLeft.
		mAdapterLeft.setChoosePosition(index);

        mDatasRight = new ArrayList<SickVirtueRightBean1>();
        mAdapterRight = new SickVirtueRightExpandAdapter(mDatasRight);
        mExListView.setAdapter(mAdapterRight);

        // Id 0 is the initial request, the only case in which requestDatas also fills the left
        // pane.
        requestDatas(0);
	}
	
	private AdapterView.OnItemClickListener mLeftItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mAdapterLeft.setChoosePosition(position);
			mAdapterLeft.notifyDataSetChanged();
            // The expanded group is collapsed and expandPosition reset to -1 before the reload,
            // because the old group position would otherwise point into the new right-hand list.
            mExListView.collapseGroup(mAdapterRight.expandPosition);
            mAdapterRight.expandPosition=-1;
            // Passing the clicked class id takes the non-zero branch of requestDatas, which
            // replaces only the right pane and leaves the left list as it is.
            requestDatas(mDatasLeft.get(position).getId());
		}
	};
	
	private AdapterView.OnItemClickListener mRightItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};

    /**
     * curPos is the group whose isSelect flag was last set to 1, so the next level-3 click can
     * clear it; it starts at 0, meaning the first such click resets group 0.
     */
    int curPos = 0;
    private ExpandableListView.OnGroupClickListener mGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Groups with dissLevel 3 open the doctor list themselves and get a single-selection
            // mark. Any other level loads its child diseases into that group. For example,
            // clicking group 2 at level 3 after group 0 sets group 0's flag to 0, sets group 2's
            // flag to 1 and makes curPos 2.
            if (mDatasRight.get(groupPosition).getDissLevel() == 3) {
                // the list may have been reloaded with fewer items since the last selection
                if (curPos < mDatasRight.size()) {
                    mDatasRight.get(curPos).setIsSelect(0);
                }
                mDatasRight.get(groupPosition).setIsSelect(1);
                curPos = groupPosition;
                mAdapterRight.notifyDataSetChanged();

                ChooseDoctorSubFragment f3 = new ChooseDoctorSubFragment();
                f3.setFragmentHandler(fHandler);
                Bundle b = new Bundle();
                b.putInt("intentType", 1);
                // Unlike the initDatas redirect and the child-click path, this bundle also carries
                // "position" 1.
                b.putInt("position", 1);
                b.putInt("id", mDatasRight.get(groupPosition).getId());
                f3.setArguments(b);
                Helper.changeFragmentNoBsck(getActivity(), R.id.fragment_doctor_choose_container, f3, ChooseDoctorSubFragment.TAG);
            } else {
                getDiseaseInfoById(mDatasRight.get(groupPosition).getId());
            }
            // Returning false leaves the click unconsumed, so ExpandableListView still performs
            // its default expand or collapse of the group.
            return false;
        }
    };

    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {


        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The adapter records the chosen group and child, and notifyDataSetInvalidated makes
            // the list redraw the rows with the new choice.
            mAdapterRight.setChoosePosition(groupPosition, childPosition);
            mAdapterRight.notifyDataSetInvalidated();


            ChooseDoctorSubFragment f3 = new ChooseDoctorSubFragment();
            f3.setFragmentHandler(fHandler);
            Bundle b = new Bundle();
            b.putInt("intentType", 1);
            // The child id comes from the group's items list, which only getDiseaseInfoById fills,
            // so child rows exist only for groups whose details have been fetched.
            b.putInt("id", mDatasRight.get(groupPosition).getItems().get(childPosition).getId());
            f3.setArguments(b);
            Helper.changeFragmentNoBsck(getActivity(), R.id.fragment_doctor_choose_container, f3, ChooseDoctorSubFragment.TAG);
            // Returning true marks the child click as handled by this listener.
            return true;
        }
    };

    /**
     * fHandler stays null until setFragmentHandler is called, and every ChooseDoctorSubFragment
     * created here receives whatever value it holds at that moment.
     */
    private Handler fHandler = null;

    public void setFragmentHandler(Handler handler) {
        this.fHandler = handler;
    }

    /**
     * Loads class data for the given id. On Status 0 the right list is cleared first. With id 0
     * the OneDiseaseClassList entries are appended to the left list, then TwoDiseaseClassList and
     * DiseaseList are appended to the right list in that order. Any other id skips the left list
     * and fills only the right. A non-zero Status shows the server Message and leaves both lists
     * unchanged.
     */
    private void requestDatas(int id) {
        ApiService.getInstance();
        ApiService.service.getForDiseaseClassList(HeaderUtil.getHeader(), id, new ApiResponHandler() {

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == 0) {
                    // The clear is reported to the adapter at once, so the expandable list does
                    // not briefly hold stale group positions while the new lists are parsed.
                    mDatasRight.clear();
                    mAdapterRight.notifyDataSetChanged();
                    JSONObject object = response.getJSONObject("Response");
                    Gson gson = new Gson();
                    if (id == 0) {
                        // optString returns an empty string for a missing key, so
                        // TextUtils.isEmpty skips absent sections instead of handing them to Gson.
                        String oneDiseaseClassList = object.optString("OneDiseaseClassList");
                        if (!TextUtils.isEmpty(oneDiseaseClassList)) {
                            Type typeOne = new TypeToken<List<SickVirtueLeftBean>>() {
                            }.getType();
                            List<SickVirtueLeftBean> list = gson.fromJson(oneDiseaseClassList, typeOne);
                            if (null != list && !list.isEmpty()) {
                                // The left list is appended to rather than cleared, so each id-0
                                // response adds its classes after any already present.
                                mDatasLeft.addAll(list);
                                mAdapterLeft.notifyDataSetChanged();
                            }
                        }
                        String twoDiseaseClassList = object.optString("TwoDiseaseClassList");
                        if (!TextUtils.isEmpty(twoDiseaseClassList)) {
                            Type typeOne = new TypeToken<List<SickVirtueRightBean1>>() {
                            }.getType();
                            List<SickVirtueRightBean1> list = gson.fromJson(twoDiseaseClassList, typeOne);
                            if (null != list && !list.isEmpty()) {
                                mDatasRight.addAll(list);
                                mAdapterRight.notifyDataSetChanged();
                            }
                        }
                        // Sub-classes and plain diseases are parsed into the same bean type and
                        // appended into one right-hand list, so the server's dissLevel is what
                        // separates them later in onGroupClick.
                        String DiseaseClassList = object.optString("DiseaseList");
                        if (!TextUtils.isEmpty(DiseaseClassList)) {
                            Type typeOne = new TypeToken<List<SickVirtueRightBean1>>() {
                            }.getType();
                            List<SickVirtueRightBean1> list = gson.fromJson(DiseaseClassList, typeOne);
                            if (null != list && !list.isEmpty()) {
                                mDatasRight.addAll(list);
                                mAdapterRight.notifyDataSetChanged();
                            }
                        }
                    } else {
                        String twoDiseaseClassList = object.optString("TwoDiseaseClassList");
                        if (!TextUtils.isEmpty(twoDiseaseClassList)) {
                            Type typeOne = new TypeToken<List<SickVirtueRightBean1>>() {
                            }.getType();
                            List<SickVirtueRightBean1> list = gson.fromJson(twoDiseaseClassList, typeOne);
                            if (null != list && !list.isEmpty()) {
                                mDatasRight.addAll(list);
                                mAdapterRight.notifyDataSetChanged();
                            }
                        }
                        String DiseaseClassList = object.optString("DiseaseList");
                        if (!TextUtils.isEmpty(DiseaseClassList)) {
                            Type typeOne = new TypeToken<List<SickVirtueRightBean1>>() {
                            }.getType();
                            List<SickVirtueRightBean1> list = gson.fromJson(DiseaseClassList, typeOne);
                            if (null != list && !list.isEmpty()) {
                                mDatasRight.addAll(list);
                                mAdapterRight.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onStart() {
                // The shared loading dialog is shown as the request starts, and onFinish dismisses
                // it only if it is still showing.
                loadingDialog.show();
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On a transport failure the raw response text is shown as the toast message.
                ToastUtil.show(responseString);
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFinish() {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                super.onFinish();
            }
        });
    }

    /**
     * Fetches page pageIndex of the diseases under group id1 and stores them as that group's
     * items. Only the first right-hand group whose id equals id1 is updated. An empty or null
     * parse leaves every group untouched. If the right list was reloaded and no group has that id
     * any longer, the result is dropped and the adapter is still notified.
     */
    private void getDiseaseInfoById(final int id1) {
        ApiService.getInstance();
        ApiService.service.getDiseaseInfoById(HeaderUtil.getHeader(), pageIndex, id1, new ApiResponHandler() {

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == 0) {
                    // Here Response is a JSON array rather than an object, so it is serialised
                    // back to text and parsed by Gson as a list of SickVirtueRightBean2.
                    JSONArray object = response.getJSONArray("Response");
                    Gson gson = new Gson();
                    if (null != object) {
                        Type typeOne = new TypeToken<List<SickVirtueRightBean2>>() {
                        }.getType();
                        List<SickVirtueRightBean2> list = gson.fromJson(object.toString(), typeOne);
                        if (null != list && !list.isEmpty()) {
                            for (SickVirtueRightBean1 svb : mDatasRight) {
                                if (id1 == svb.getId()) {
                                    svb.setItems(list);
                                    break;
                                }
                            }
                            mAdapterRight.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onStart() {
                // This request uses the same dialog as requestDatas, so whichever request finishes
                // first dismisses it.
                loadingDialog.show();
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.show(responseString);
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFinish() {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                super.onFinish();
            }
        });
    }
}
