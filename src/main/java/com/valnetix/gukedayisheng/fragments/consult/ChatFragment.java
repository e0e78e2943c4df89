/*
 * Builds a two-message conversation locally, then fetches recommended doctors to list below it.
 * initViews inflates the list and adds a footer that will hold the doctor rows. initDatas relies
 * on those views: it builds the question and answer messages, binds them through ChatAdapter and
 * starts the request. mySession picks the session id that tags the user's own message. showDoctors
 * draws the doctor rows into the footer once the response has refilled the shared doctors list.
 */
package com.valnetix.gukedayisheng.fragments.consult;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.ChatAdapter;
import com.valnetix.gukedayisheng.adapters.ChatRecommendDoctorAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.RecommendDoctorBean;
import com.valnetix.gukedayisheng.bean.User;
import com.valnetix.gukedayisheng.fragments.doctors.DoctorMainFragment;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.yuntongxun.modle.ChatUserData;
import com.valnetix.gukedayisheng.yuntongxun.modle.IMChatMessageDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A question found by search and its answer, shown as a conversation: the question (argument
 * "title") as the user's own message, the answer (argument "context", possibly HTML) as the
 * doctor's reply, then recommended doctors to consult. Argument "channel" 1 finishes the host on
 * back, any other value goes back one page.
 */
public class ChatFragment extends BaseFragment {
	public static final String TAG = ChatFragment.class.getSimpleName();
	/** Session id for messages written on this device when the user has no IM account. */
	private static final String LOCAL_SESSION = "local";
	/**
	 * Caps how many recommended doctors are shown; the response may carry more.
	 */
	private static final int RECOMMEND_COUNT = 3;

	private ListView mListView;
	private ChatAdapter mAdapter;
	private List<IMChatMessageDetail> datas = new ArrayList<IMChatMessageDetail>();
	private LinearLayout mLayoutRecommend;
	private List<RecommendDoctorBean> doctors = new ArrayList<RecommendDoctorBean>();
	private ChatRecommendDoctorAdapter mDoctorAdapter;

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.fragment_chat, container, false);
		Bundle b = getArguments();
		// A missing Bundle is treated as channel 0.
		int channel = b == null ? 0 : b.getInt("channel", 0);
		initCommonTitle(getString(R.string.doctors_chat_title), channel == 1);
		mListView = (ListView) mRootView.findViewById(R.id.lv_chat_context);
		View footer = inflater.inflate(R.layout.item_view_fragment_chat_recommend, mListView, false);
		mLayoutRecommend = (LinearLayout) footer.findViewById(R.id.lv_fragment_recommend_doctor);
		// Added before initDatas sets the adapter, which older ListView versions require for
		// footers; passing false keeps the footer from being selectable.
		mListView.addFooterView(footer, null, false);
	}

	@Override
	protected void initDatas() {
		Bundle b = getArguments();
		String title = b == null ? null : b.getString("title");
		String context = b == null ? null : b.getString("context");
		((TextView) mRootView.findViewById(R.id.txv_fragment_chat_second_title_sick)).setText(title);

		// Called before the question is built, so the session id and chat profile read below are
		// already set.
		String session = mySession();
		IMChatMessageDetail question = new IMChatMessageDetail();
		question.setMessageId("question");
		question.setSessionId(session);
		// The question's sender is the session id, while the answer's sender is empty; that
		// difference is what separates the two messages in the data.
		question.setGroupSender(session);
		question.setMessageType(IMChatMessageDetail.TYPE_MSG_TEXT);
		question.setMessageContent(title);
		// The profile saved by mySession supplies the user's name and picture.
		question.setUserData(CurrentUser.getInstance().getChatUserData());
		question.setCurDate("");
		datas.add(question);

		IMChatMessageDetail answer = new IMChatMessageDetail();
		answer.setMessageId("answer");
		answer.setSessionId(session);
		answer.setGroupSender("");
		answer.setMessageType(IMChatMessageDetail.TYPE_MSG_TEXT);
		// HTML is reduced to plain text and trimmed; a null or empty argument gives an empty reply
		// instead of parsing null.
		answer.setMessageContent(TextUtils.isEmpty(context) ? "" : Html.fromHtml(context).toString().trim());
		ChatUserData doctor = new ChatUserData();
		doctor.setName(getString(R.string.doctors_chat_answerer));
		doctor.setHead("");
		doctor.setDesc("");
		// The answerer's profile is stored as JSON through toJson, with empty head and
		// description.
		answer.setUserData(doctor.toJson());
		answer.setCurDate("");
		datas.add(answer);

		mAdapter = new ChatAdapter(getActivity(), datas);
		mListView.setAdapter(mAdapter);
		// Built over the still-empty list; showDoctors draws its rows only after the request fills
		// that list.
		mDoctorAdapter = new ChatRecommendDoctorAdapter(doctors);
		requestDoctors();
	}

	/**
	 * The user's own messages carry the IM session id; one is made from the login user when none
	 * is set yet, and the chat profile is filled from the same user.
	 */
	private String mySession() {
		CurrentUser cu = CurrentUser.getInstance();
		User user = ((GkApplication) getActivity().getApplication()).getLoginUser();
		// An existing session id is kept; only an empty one is replaced, first with the login
		// user's VoIP account, otherwise with the local id.
		if (TextUtils.isEmpty(cu.getSessionId())) {
			if (user != null && !TextUtils.isEmpty(user.getVoipAccount())) {
				cu.setSessionId(user.getVoipAccount());
			} else {
				cu.setSessionId(LOCAL_SESSION);
			}
		}
		// With no login user, the chat profile is left as it was.
		if (user != null) {
			cu.saveChatUserData(user.getNickName(), user.getPhotoPath(), "");
		}
		return cu.getSessionId();
	}

	private void requestDoctors() {
		// Offline, no request is made and the footer stays empty.
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			return;
		}
		ApiService.getInstance();
		ApiService.service.getDoctorListByRecommend(HeaderUtil.getHeader(), 1, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				ResponseData result = ResponseData.parserResponse(response);
				// A non-zero status, a non-array payload or a fragment no longer attached ends the
				// handler without touching the views.
				if (result.status != 0 || !(result.response instanceof JSONArray) || getActivity() == null) {
					return;
				}
				List<RecommendDoctorBean> list = new Gson().fromJson(result.response.toString(),
						new TypeToken<List<RecommendDoctorBean>>() {
						}.getType());
				// Emptied first, so a repeated response replaces the rows instead of appending to
				// them.
				doctors.clear();
				// Copies at most RECOMMEND_COUNT entries: for example, 5 returned doctors give 3
				// rows, and a null parse result gives none.
				for (int i = 0; list != null && i < list.size() && i < RECOMMEND_COUNT; i++) {
					doctors.add(list.get(i));
				}
				showDoctors();
			}
		});
	}

	/** One row per recommended doctor; a row opens that doctor's page. */
	private void showDoctors() {
		// Old rows are removed so that a second call does not duplicate them.
		mLayoutRecommend.removeAllViews();
		for (int i = 0; i < mDoctorAdapter.getCount(); i++) {
			// Rows come from the adapter without a recycled view, because they go into a
			// LinearLayout rather than the list.
			View row = mDoctorAdapter.getView(i, null, mLayoutRecommend);
			// Copied into a final local for the click listener; this relies on the adapter's
			// positions matching the doctors list.
			final int doctorId = doctors.get(i).getId();
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DoctorMainFragment f = new DoctorMainFragment();
					Bundle b = new Bundle();
					b.putInt("id", doctorId);
					f.setArguments(b);
					// Replaces the content of the host's fragment_blank container, passing the
					// doctor id under the key "id".
					Helper.changeFragment(getActivity(), R.id.fragment_blank, f, DoctorMainFragment.TAG);
				}
			});
			mLayoutRecommend.addView(row);
		}
	}
}
