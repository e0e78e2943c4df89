/*
 * Backs a list screen that shows one disease's details as five fixed sections: an HTML
 * introduction, symptoms, sub-health notes, recommended doctors and related questions. Every
 * section is built from the single SickDetailBean given through setDatas, while the datas list
 * only sets the row count. A row's position decides which builder inflates a fresh view, so open
 * or closed states are kept in adapter fields rather than in views. Treatment cards are styled
 * from treatMap, and opening one calls requestDocList, whose reply is stored in tdocdata and
 * treatmentDocList before notifyDataSetChanged rebuilds the rows. Taps on "more", doctor and
 * question views open other fragments through Helper.changeFragment, or start CommonBlankActivity.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.bean.DoctorListBean;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.QuestionListBean;
import com.valnetix.gukedayisheng.bean.SearchSickDetailBean;
import com.valnetix.gukedayisheng.bean.SickDetailBean;
import com.valnetix.gukedayisheng.bean.TreatmentBean;
import com.valnetix.gukedayisheng.bean.TreatmentDocBean;
import com.valnetix.gukedayisheng.fragments.consult.ChatFragment;
import com.valnetix.gukedayisheng.fragments.doctor_choose.DoctorChooseFragment;
import com.valnetix.gukedayisheng.fragments.doctors.DoctorMainFragment;
import com.valnetix.gukedayisheng.fragments.sick.QuestionSearchFragment;
import com.valnetix.gukedayisheng.fragments.sick.SickInstroFragment;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.view.CircleImageView;
import com.valnetix.gukedayisheng.view.MyWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListView adapter whose rows are whole sections rather than repeated items; the row at each
 * position is always built from scratch.
 */
public class SearchSickDetailAdapter extends BaseAdapter {

	/**
	 * Sets only how many rows getView is asked for and what getItem returns; the text and HTML on
	 * screen come from the data field.
	 */
	private List<SearchSickDetailBean> datas = null;
	/**
	 * Collects every treatment-doctor reply from requestDocList. getTreatItemView scans it for the
	 * card's treatCd, and the last match wins, so the most recent reply for a type is the one
	 * shown.
	 */
	private List<TreatmentDocBean> treatmentDocList = new ArrayList<TreatmentDocBean>();

	/**
	 * Point at the views of whichever treatment card getTreatItemView built most recently, because
	 * each call overwrites them before filling them in.
	 */
	private TextView txvVirtueContent;
	private TextView txvWeaknessContent;

	/**
	 * First recommended-doctor slot of the current treatment card; it is reassigned on every
	 * getTreatItemView call.
	 */
	private TextView txvName;
	private TextView txvDesc;
	private TextView txvHospital;
	private TextView txvVirtue;
	private CircleImageView civHead;
	private View viewRecommand;

	/**
	 * Second recommended-doctor slot, filled only when the doctor list has exactly two entries.
	 */
	private TextView txvName2;
	private TextView txvDesc2;
	private TextView txvHospital2;
	private TextView txvVirtue2;
	private CircleImageView civHead2;
	private View viewRecommand2;

	/**
	 * Starts as an empty bean so the builders have something to read before setDatas runs; each
	 * builder still checks for null, because setDatas may pass null.
	 */
	private SickDetailBean data = new SickDetailBean();
	private FragmentActivity act = null;
	/**
	 * Shared by getTreatItemView, its doctor click handlers and the requestDocList callback; it
	 * holds the last bean matched or fetched.
	 */
	private TreatmentDocBean tdocdata = new TreatmentDocBean();
	/**
	 * Disease id sent to requestDocList and to the doctor chooser; it stays 0 until setDissId is
	 * called.
	 */
	private int dissId;
	boolean isDoctors = false;
	/**
	 * Passed as "id" to QuestionSearchFragment when the question section's "more" is tapped.
	 */
	private int liftId;
	/**
	 * true means the symptoms extra block is closed. The flag lives here so a rebuilt row comes
	 * back in the state the user left it.
	 */
	boolean first_symptoms = true;
	boolean first_subhealth = true;

	public SearchSickDetailAdapter(List<SearchSickDetailBean> datas,
			FragmentActivity activity) {
		this.datas = datas;
		this.act = activity;
		// Must run here, because getTreatItemView reads treatMap with no null check on the result;
		// treatMap itself already exists, since field initializers run before the constructor
		// body.
		initTreatMap();
	}

	/**
	 * Paired with isEnabled returning false, so no row can be selected as a whole; taps reach only
	 * the listeners set on child views.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list for the new bean to
	 * show.
	 */
	public void setDatas(SickDetailBean data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// Only positions 0 to 4 have builders; a list of, say, 7 beans gets two extra rows that
		// come from the default branch.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids of their own, so the position is used.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The parent's context is used for inflation and for the divider views added between list
		// entries.
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);

		// convertView is replaced, never reused, because each position has its own layout and live
		// state is read back from the first_* and isOpen* fields.
		switch (position) {
		case 0: // 介绍
			convertView = getInstroView(inflater);
			break;
		case 1: // 症状
			convertView = getSymptomsView(inflater);
			break;
		case 2: // 亚健康
			convertView = getSubHealth(inflater);
			break;
		case 3: // 推荐医生
			convertView = getRecommandDoctorView(context, inflater);
			break;

		case 4: // 相关疑问
			convertView = getQuestionView(context, inflater);
			break;

		// Positions above 4 return the convertView that was passed in, which may be null.
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Inflates the section header layout and looks up its tag image and text, but sets nothing on
	 * them before returning.
	 */
	private View getHead(LayoutInflater inflater) {

		View head = inflater.inflate(
				R.layout.lsv_item_sick_detail_head, null, false);
		ImageView imvTag = (ImageView) head
				.findViewById(R.id.imv_fragment_search_sick_tag);
		TextView txvTag = (TextView) head
				.findViewById(R.id.txv_fragment_search_sick_tag);
		return head;
	}

	/**
	 * Inflates the footer with its ask-doctor button and attaches a click listener with an empty
	 * body.
	 */
	private View getFoot(LayoutInflater inflater) {

		View foot = inflater.inflate(
				R.layout.lsv_item_sick_detail_foot, null, false);
		Button btn = (Button) foot
				.findViewById(R.id.btn_fragment_search_sick_detail_ask_doctor);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return foot;
	}

	/**
	 * Intro section: the disease description is rendered as HTML, and "more" opens the full
	 * introduction screen.
	 */
	private View getInstroView(LayoutInflater inflater) {
		View view = inflater.inflate(
				R.layout.lsv_item_sick_detail_instro, null, false);

		final LinearLayout ll_instor_more = (LinearLayout) view
				.findViewById(R.id.view_item_sick_instro_more);
		final TextView txvInstro = (TextView) view
				.findViewById(R.id.tev_detail_instro);// 简介

		WebView web_instro = (WebView) view.findViewById(R.id.web_instro);

		WebSettings webSettings = web_instro.getSettings();
		// Enabled so that scripts inside the description HTML can run.
		webSettings.setJavaScriptEnabled(true);// 支持js脚本
		if (data != null) {
			if (data.getDissDesc() != null) {
				// A null base URL means the HTML is rendered as given, with nothing for relative
				// links to resolve against. If the bean or the description is null, the WebView
				// stays blank.
				web_instro.loadDataWithBaseURL(null, data.getDissDesc(), "text/html",
						"utf-8", null);
			}
		}

		// Reads data when tapped, not when built, so it passes the name and id of the bean present
		// at tap time.
		ll_instor_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 显示更多，跳转详情
				SickInstroFragment sickInstroFragment = new SickInstroFragment();
				Bundle b = new Bundle();
				b.putString("name", data.getDissName());
				b.putInt("id", data.getId());
				sickInstroFragment.setArguments(b);
				Helper.changeFragment(act, R.id.fragment_blank,
						sickInstroFragment, SickInstroFragment.TAG);
			}
		});
		return view;
	}

	/**
	 * Symptoms section: the text is always shown, and an extra block under the same layout ids
	 * opens and closes with first_symptoms.
	 */
	private View getSymptomsView(LayoutInflater inflater) {
		View view = inflater.inflate(
				R.layout.lsv_item_sick_detail_symptoms, null, false); // 症状

		final TextView tv_symptoms = (TextView) view
				.findViewById(R.id.tv_detail_symptoms);
		if (data != null) {
			tv_symptoms.setText(data.getSympDetail());// 症状
		}
		LinearLayout ll_symptoms_more = (LinearLayout) view
				.findViewById(R.id.view_item_sick_instro_more);
		final RelativeLayout rl_symptoms_more = (RelativeLayout) view
				.findViewById(R.id.rl_disease_search_consultation_btn);
		final TextView tv_symptoms_more = (TextView) view
				.findViewById(R.id.tv_more);
		final ImageView iv_symptoms_more = (ImageView) view
				.findViewById(R.id.iv_more);
		// Rebuilds the saved state: false shows the back icon, the "收起" label and the extra block;
		// true hides the block and shows "查看更多".
		if (first_symptoms == false) {
			iv_symptoms_more
					.setImageResource(R.drawable.disease_detailed_back_icon);
			tv_symptoms_more.setText("收起");
			rl_symptoms_more.setVisibility(View.VISIBLE);
		} else {
			rl_symptoms_more.setVisibility(View.GONE);
			iv_symptoms_more
					.setImageResource(R.drawable.disease_detailed_more_icon);
			tv_symptoms_more.setText("查看更多");
		}
		ll_symptoms_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag and updates the three views at once, without
				// notifyDataSetChanged; the flag makes the next rebuild of this row match.
				if (first_symptoms) {
					first_symptoms = false;
					iv_symptoms_more
							.setImageResource(R.drawable.disease_detailed_back_icon);
					tv_symptoms_more.setText("收起");
					rl_symptoms_more.setVisibility(View.VISIBLE);
				} else {
					first_symptoms = true;
					rl_symptoms_more.setVisibility(View.GONE);
					iv_symptoms_more
							.setImageResource(R.drawable.disease_detailed_more_icon);
					tv_symptoms_more.setText("查看更多");
				}

			}
		});
		return view;
	}

	/**
	 * Same open and close pattern as the symptoms section, with its own first_subhealth flag so
	 * the two sections toggle separately.
	 */
	private View getSubHealth(LayoutInflater inflater) {
		View view = inflater.inflate(
				R.layout.lsv_item_sick_detail_subhealth, null, false);// 亚健康

		final TextView tv_subhealth = (TextView) view
				.findViewById(R.id.tv_detail_subhealth);
		if (data != null) {
			tv_subhealth.setText(data.getSubhealth());// 亚健康
		}
		LinearLayout ll_symptoms_more = (LinearLayout) view
				.findViewById(R.id.view_item_sick_instro_more);
		final RelativeLayout rl_symptoms_more = (RelativeLayout) view
				.findViewById(R.id.rl_disease_search_consultation_btn);
		final TextView tv_symptoms_more = (TextView) view
				.findViewById(R.id.tv_more);
		final ImageView iv_symptoms_more = (ImageView) view
				.findViewById(R.id.iv_more);
		if (first_subhealth == false) {
			iv_symptoms_more
					.setImageResource(R.drawable.disease_detailed_back_icon);
			tv_symptoms_more.setText("收起");
			rl_symptoms_more.setVisibility(View.VISIBLE);
		} else {
			rl_symptoms_more.setVisibility(View.GONE);
			iv_symptoms_more
					.setImageResource(R.drawable.disease_detailed_more_icon);
			tv_symptoms_more.setText("查看更多");
		}
		ll_symptoms_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (first_subhealth) {
					first_subhealth = false;
					iv_symptoms_more
							.setImageResource(R.drawable.disease_detailed_back_icon);
					tv_symptoms_more.setText("收起");
					rl_symptoms_more.setVisibility(View.VISIBLE);
				} else {
					first_subhealth = true;
					rl_symptoms_more.setVisibility(View.GONE);
					iv_symptoms_more
							.setImageResource(R.drawable.disease_detailed_more_icon);
					tv_symptoms_more.setText("查看更多");
				}

			}
		});
		return view;
	}

	// 治疗
	private View getTreatView(Context context, LayoutInflater inflater) {
		View view = inflater.inflate(
				R.layout.lsv_item_sick_detail_treat, null, false);

		final TextView tvTreat = (TextView) view
				.findViewById(R.id.tv_detail_treat);//治疗
		
		final WebView web_treat = (WebView)view.findViewById(R.id.web_detail_treat);
		WebSettings webSettings = web_treat.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持js脚本
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.linear_item_sick_detail_treat);

		/* start 西医疗法 */
		if (data != null) {
			if (data.getTreatment() != null) {
				web_treat.loadDataWithBaseURL(null, data.getTreatment(), "text/html", "utf-8", null);
			}
			// Each code from 1 to 5 maps to a treatMap key. isOpen is loaded from that type's flag
			// first, because getTreatItemView reads isOpen to choose the card's starting state.
			// Other codes add nothing.
			List<TreatmentBean> list = data.getTreatmentList();

			if (list != null) {
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						// 治疗手段
						TreatmentBean item = list.get(i);
						int type = item.getTreatCd();
						if (type == 1) {// 传统手术
							isOpen = isOpenCT;
							layout.addView(getTreatItemView(inflater,
									CTSS, item));
						} else if (type == 2) {// 微创手术
							isOpen = isOpenWC;
							layout.addView(getTreatItemView(inflater,
									WCSS, item));
						} else if (type == 3) {// 介入治疗
							isOpen = isOpenJR;
							layout.addView(getTreatItemView(inflater,
									JLZL, item));
						} else if (type == 4) {// 康复治疗
							isOpen = isOpenKF;
							layout.addView(getTreatItemView(inflater,
									KFZL, item));
						} else if (type == 5) {// 保守治疗
							isOpen = isOpenBS;
							layout.addView(getTreatItemView(inflater,
									BSZL, item));
						}
						// Adds a divider only between entries: three treatments give two dividers,
						// and a single one gives none.
						if (i < list.size() - 1) {
							layout.addView(Helper.getCutLineView(context, 0, 6));
						}
					}
				}
			}

		}
		/* end 西医疗法 */

		return view;
	}

	// 推荐医生
	private View getRecommandDoctorView(Context context,
			LayoutInflater inflater) {
		View view = inflater.inflate(
				R.layout.lsv_item_sick_detail_doclist, null, false);

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.linear_item_sick_detail_treat);
		final LinearLayout view_item_sick_instro_more = (LinearLayout) view
				.findViewById(R.id.view_item_sick_instro_more);// 更多

		if (data != null) {
			List<DoctorListBean> list = data.getDoctorList();

			if (list != null) {
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						DoctorListBean item = list.get(i);
						layout.addView(getRecommandDoctorItemView(context,
								inflater, item));
						// Same rule as the other lists: dividers go between rows, never after the
						// last one.
						if (i < list.size() - 1) {
							layout.addView(Helper.getCutLineView(context, 0, 6));
						}
					}
				}
			}
		}

		// Hands the chooser fragment to CommonBlankActivity through CurrentUser's temporary
		// fragment bean. That bean must be set before startActivity so the new activity can find
		// it.
		view_item_sick_instro_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent itDoctor = new Intent(act, CommonBlankActivity.class);
				Bundle b = new Bundle();
				// Arguments for DoctorChooseFragment: tag 1, intentType 7, and the disease id from
				// setDissId.
				b.putInt("tag", 1);
				b.putInt("intentType", 7);
				b.putInt("id", dissId);
				DoctorChooseFragment fGetto = new DoctorChooseFragment();
				fGetto.setArguments(b);
				FragmentBean fbDoctor = new FragmentBean(fGetto,
						DoctorChooseFragment.TAG);
				CurrentUser.getInstance().setTempFragmentBean(fbDoctor);
				act.startActivity(itDoctor);

			}
		});

		return view;
	}

	// 推荐医生，展开
	private View getRecommandDoctorItemView(Context context,
			LayoutInflater inflater, final DoctorListBean item) {
		View view = inflater.inflate(
				R.layout.lsv_item_sick_detail_recommand_doctor, null, false);// 推荐医生

		CircleImageView civHead = (CircleImageView) view
				.findViewById(R.id.civ_item_recommend_doctor);
		TextView txvName = (TextView) view
				.findViewById(R.id.txv_recommend_name);
		TextView txvDesc = (TextView) view
				.findViewById(R.id.txv_recommend_desc);
		TextView txvHospital = (TextView) view
				.findViewById(R.id.txv_recommend_hospital);
		TextView txvVirtue = (TextView) view
				.findViewById(R.id.txv_recommend_virtue);

		String url = item.getPhotoPath();
		// A null or empty photo path shows the default head image instead of starting a load, and
		// loads use the app's shared head image options.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader imageloader = ImageLoader.getInstance();
			imageloader.displayImage(url, civHead,
					GkApplication.imageOptionsHead);
		} else {
			civHead.setImageResource(R.mipmap.default_head0);
		}
		txvName.setText(item.getFullName());// 姓名
		txvDesc.setText(item.getPostName());// 职位
		txvHospital.setText(item.getHospName());// 医院
		// Hides the skill line when the text is null or empty, rather than showing the bare "擅长："
		// prefix.
		if (item.getSkillDesc() != null && !item.getSkillDesc().equals("")) {
			txvVirtue.setText("擅长：" + item.getSkillDesc());// 擅长
		} else {
			txvVirtue.setVisibility(View.GONE);// 不显示擅长
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DoctorMainFragment f = new DoctorMainFragment();
				Bundle b = new Bundle();
				b.putInt("id", item.getId());
				f.setArguments(b);
				Helper.changeFragment(act, R.id.fragment_blank, f,
						DoctorMainFragment.TAG);
			}
		});
		return view;
	}

	// 疾病详细资料，相关疑问
	private View getQuestionView(Context context, LayoutInflater inflater) {
		View view = inflater.inflate(
				R.layout.lsv_item_sick_detail_questionlist, null, false);

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.linear_item_sick_detail_treat);
		final LinearLayout view_item_sick_instro_more = (LinearLayout) view
				.findViewById(R.id.view_item_sick_instro_more);// 更多

		if (data != null) {
			List<QuestionListBean> list = data.getQuestionList();

			if (list != null) {
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						// Declared final so the click listener below captures this iteration's
						// question.
						final QuestionListBean item = list.get(i);
						View row = getQuestionViewDoclist(inflater, item);
						// Tapping a question opens a chat seeded from that question.
						row.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 进入对话
								ChatFragment cf = new ChatFragment();
								Bundle b2 = new Bundle();
								b2.putString("context",
										item.getContentDet());// 问题描述
								// The chat receives the question text as "context", its title, and
								// channel 2.
								b2.putInt("channel", 2);
								b2.putString("title", item.getTitle());// 标题
								cf.setArguments(b2);
								Helper.changeFragment(act, R.id.fragment_blank, cf,
										ChatFragment.TAG);
							}
						});
						layout.addView(row);
						if (i < list.size() - 1) {
							layout.addView(Helper.getCutLineView(context, 0, 6));
						}
					}
				}
			}
		}

		view_item_sick_instro_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens question search keyed by liftId, which comes from setLiftId.
				QuestionSearchFragment f = new QuestionSearchFragment();
				Bundle b = new Bundle();
				b.putInt("id", liftId);
				f.setArguments(b);
				Helper.changeFragment(act, R.id.fragment_blank, f,
						QuestionSearchFragment.TAG);
			}
		});

		return view;
	}

	// 疾病详细资料，相关疑问条目
	private View getQuestionViewDoclist(LayoutInflater inflater,
			final QuestionListBean item) {
		View view = inflater.inflate(
				R.layout.lsv_item_sick_detail_question, null, false);

		TextView tv_title = (TextView) view
				.findViewById(R.id.txv_item_search_question_title);
		TextView tvSubtitle = (TextView) view.findViewById(R.id.textView45);
		MyWebView web_brf = (MyWebView) view
				.findViewById(R.id.web_item_search_question_detail);
		WebSettings webSetting = web_brf.getSettings();
		webSetting.setJavaScriptEnabled(true);// 支持js脚本
		CircleImageView civ_doc = (CircleImageView) view
				.findViewById(R.id.civ_item_search_doctor);// 图片
		TextView tv_fullname = (TextView) view
				.findViewById(R.id.txv_item_search_name);// 姓名
		TextView txvItemDesc = (TextView) view
				.findViewById(R.id.txv_item_search_desc);// 描述
		TextView tv_detail = (TextView) view
				.findViewById(R.id.txv_item_search_question_detail);// 内容
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.layout_item_search_question_title);// 标题栏

		tv_title.setText(item.getTitle());// 标题
		// A null base URL means the content HTML is rendered as given.
		web_brf.loadDataWithBaseURL(null, item.getContentDet(), "text/html","utf-8",null);// 内容
		String url = item.getPhotoPath();
		// A null or empty photo path falls back to the default head; unlike the doctor rows, no
		// display options are passed to the loader.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader imageloader = ImageLoader.getInstance();
			imageloader.displayImage(url, civ_doc);
		} else {
			civ_doc.setImageResource(R.mipmap.default_head0);
		}
		tv_fullname.setText(item.getAnswName());// 姓名
		// Html.fromHtml turns the same content into styled text for the plain TextView.
		tv_detail.setText(Html.fromHtml(item.getContentDet()));
		return view;
	}

	/**
	 * Builds one collapsible treatment card. Its colors, backgrounds and texts come from the
	 * treatMap entry for key, and its first and second doctor slots come from the TreatmentDocBean
	 * matching tb's treatCd.
	 */
	private View getTreatItemView(LayoutInflater inflater, String key,
			final TreatmentBean tb) {
		// key must be one of the five constants; any other key returns null and the first use of
		// tdb fails.
		final TreatDetailBean tdb = treatMap.get(key);

		View view = inflater.inflate(R.layout.item_view_treat_detail, null,
				false);

		final View viewTitle = view
				.findViewById(R.id.view_item_view_treat_detail_title);// 治疗类型
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);// 治疗类型
		viewTitle.setBackgroundResource(tdb.titleBg);
		tv_title.setText(tdb.title);
		final ImageView imvIcon = (ImageView) view
				.findViewById(R.id.imv_item_view_treat_detail_title_icon);
		// 折叠视图
		final View viewOther = view
				.findViewById(R.id.view_item_view_treat_detail_others);
		// Color.parseColor takes the "#rrggbb" strings from TreatDetailBean and throws
		// IllegalArgumentException on a malformed one.
		viewOther.setBackgroundColor(Color.parseColor(tdb.recommandBgColor));
		View viewVirtue = view
				.findViewById(R.id.view_item_view_treat_detail_virtue);// 优势
		viewVirtue.setBackgroundColor(Color.parseColor(tdb.virtueBgColor));
		// Assigned to adapter fields, not locals, so the fill-in code at the end of this method
		// works on this card's views.
		txvVirtueContent = (TextView) view
				.findViewById(R.id.txv_item_view_treat_detail_virtue_content);
		txvWeaknessContent = (TextView) view
				.findViewById(R.id.txv_item_view_treat_detail_weakness_content);

		TextView tv_type_message = (TextView) view
				.findViewById(R.id.tv_type_message);// 西医疗法
		ImageView iv_type_head = (ImageView) view.findViewById(R.id.iv_type_head);// 西医疗法

		tv_type_message.setText(tdb.message);// 西医疗法
		iv_type_head.setImageResource(tdb.iconId);
		View viewAsk = view.findViewById(R.id.view_item_view_treat_detail_ask);// 咨询
		viewAsk.setBackgroundColor(Color.parseColor(tdb.askBgColor));
		viewRecommand = view
				.findViewById(R.id.layout_item_view_treat_detail_recommand1);// 推荐医生
		viewRecommand
				.setBackgroundColor(Color.parseColor(tdb.recommandBgColor));
		civHead = (CircleImageView) view
				.findViewById(R.id.civ_item_recommend_doctor);
		txvName = (TextView) view.findViewById(R.id.txv_recommend_name);
		txvDesc = (TextView) view.findViewById(R.id.txv_recommend_desc);
		txvHospital = (TextView) view.findViewById(R.id.txv_recommend_hospital);
		txvVirtue = (TextView) view.findViewById(R.id.txv_recommend_virtue);

		viewRecommand2 = view
				.findViewById(R.id.layout_item_view_treat_detail_recommand2);// 推荐医生
		viewRecommand2.setBackgroundColor(Color
				.parseColor(tdb.recommandBgColor));
		civHead2 = (CircleImageView) view
				.findViewById(R.id.civ_item_recommend_doctor2);
		txvName2 = (TextView) view.findViewById(R.id.txv_recommend_name2);
		txvDesc2 = (TextView) view.findViewById(R.id.txv_recommend_desc2);
		txvHospital2 = (TextView) view
				.findViewById(R.id.txv_recommend_hospital2);
		txvVirtue2 = (TextView) view.findViewById(R.id.txv_recommend_virtue2);

		View viewMore = view.findViewById(R.id.layout_item_view_treat_detail_more);// 更多
		viewMore.setBackgroundResource(tdb.bottomBg);
		viewMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// isOpen was set by the caller from this type's flag. An open card uses titleBg and the
		// retract icon; a closed one uses the rounded radiusBg and the down-more icon.
		if (isOpen) {
			// 显示详情视图
			viewOther.setVisibility(View.VISIBLE);
			viewTitle.setBackgroundResource(tdb.titleBg);
			imvIcon.setImageResource(R.mipmap.listbar_retract_white_icon);
		} else {
			// 不显示详情视图，隐藏
			viewOther.setVisibility(View.GONE);
			viewTitle.setBackgroundResource(tdb.radiusBg);
			imvIcon.setImageResource(R.mipmap.listbar_downmore_white_icon);
		}

		// Reloads isOpen from this card's per-type flag, since other cards may have changed the
		// shared isOpen since this one was built, then toggles it and writes it back.
		viewTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int type = tb.getTreatCd();
				// Codes 1 to 4 pick their own flags, and every other code falls to the
				// conservative-treatment flag. For example, tapping a closed type-2 card makes
				// isOpen false, then true, fetches doctors for type 2, and sets isOpenWC to true.
				if (type == 1) {// 传统手术
					isOpen = isOpenCT;
				} else if (type == 2) {// 微创手术
					isOpen = isOpenWC;
				} else if (type == 3) {// 介入治疗
					isOpen = isOpenJR;
				} else if (type == 4) {// 康复治疗
					isOpen = isOpenKF;
				} else {// 保守治疗
					isOpen = isOpenBS;
				}

				if (isOpen == false) {
					// 显示详情视图
					isOpen = true;
					// Runs on every opening, so each open adds one more reply to treatmentDocList
					// when it arrives.
					requestDocList(dissId, tb.getTreatCd());// 根据treatcd 获取推荐医生
					viewOther.setVisibility(View.VISIBLE);
					viewTitle.setBackgroundResource(tdb.titleBg);
					imvIcon.setImageResource(R.mipmap.listbar_retract_white_icon);
				} else {
					// 不显示详情视图，隐藏
					isOpen = false;
					viewOther.setVisibility(View.GONE);
					viewTitle.setBackgroundResource(tdb.radiusBg);
					imvIcon.setImageResource(R.mipmap.listbar_downmore_white_icon);
				}
				if (type == 1) {// 传统手术
					isOpenCT = isOpen;
				} else if (type == 2) {// 微创手术
					isOpenWC = isOpen;
				} else if (type == 3) {// 介入治疗
					isOpenJR = isOpen;
				} else if (type == 4) {// 康复治疗
					isOpenKF = isOpen;
				} else {// 保守治疗
					isOpenBS = isOpen;
				}
			}
		});

		// tdocdata starts as a non-null bean, so this block runs unless a reply set it to null.
		if (tdocdata != null) {
			viewVirtue.setVisibility(View.VISIBLE);
			// 获取对应推荐医生及擅长
			for (int i = 0; i < treatmentDocList.size(); i++) {

				if (tb.getTreatCd() == treatmentDocList.get(i).getTreatCd()) {
					tdocdata = treatmentDocList.get(i);
				}
			}

			// 配置数据
			txvVirtueContent.setText(tdocdata.getGoodDesc());// 优势
			txvWeaknessContent.setText(tdocdata.getBadDesc());// 劣势

			if (tdocdata != null) {
				if (tdocdata.getDoctorList() != null) {
					// Slot one shows the first doctor whenever the list is non-empty. Slot two
					// shows only when the size is exactly two: sizes 1 and 3 show slot one alone,
					// and size 2 shows both.
					if (tdocdata.getDoctorList().size() > 0) {// 医生列表
						viewRecommand.setVisibility(View.VISIBLE);
						String url = tdocdata.getDoctorList().get(0)
								.getPhotoPath();
						if (!TextUtils.isEmpty(url)) {
							ImageLoader imageloader = ImageLoader.getInstance();
							imageloader.displayImage(url, civHead);
						} else {
							civHead.setImageResource(R.mipmap.default_head0);
						}
						txvName.setText(tdocdata.getDoctorList().get(0)
								.getFullName());// 姓名
						txvDesc.setText(tdocdata.getDoctorList().get(0)
								.getPostName());// 职位
						txvHospital.setText(tdocdata.getDoctorList().get(0)
								.getHospName());// 医院
						txvVirtue.setText("擅长："
								+ tdocdata.getDoctorList().get(0).getSkillDesc());

						// Reads the tdocdata field when tapped, so the id comes from whichever
						// bean the field holds at that moment.
						viewRecommand.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								DoctorMainFragment f = new DoctorMainFragment();
								Bundle b = new Bundle();
								b.putInt("id", tdocdata.getDoctorList().get(0)
										.getId());
								f.setArguments(b);
								Helper.changeFragment(act,
										R.id.fragment_blank, f,
										DoctorMainFragment.TAG);
							}
						});
					} else {
						viewRecommand.setVisibility(View.GONE);
					}
					if (tdocdata.getDoctorList().size() == 2) {// 医生列表
						viewRecommand2.setVisibility(View.VISIBLE);
						String url = tdocdata.getDoctorList().get(1)
								.getPhotoPath();
						if (!TextUtils.isEmpty(url)) {
							ImageLoader imageloader = ImageLoader.getInstance();
							imageloader.displayImage(url, civHead2);
						} else {
							civHead2.setImageResource(R.mipmap.default_head0);
						}
						txvName2.setText(tdocdata.getDoctorList().get(1)
								.getFullName());// 姓名
						txvDesc2.setText(tdocdata.getDoctorList().get(1)
								.getPostName());// 职位
						txvHospital2.setText(tdocdata.getDoctorList().get(1)
								.getHospName());// 医院
						txvVirtue2.setText("擅长："
								+ tdocdata.getDoctorList().get(1).getSkillDesc());

						// Same tap-time read of tdocdata as the first slot, using the doctor at
						// index 1.
						viewRecommand2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								DoctorMainFragment f = new DoctorMainFragment();
								Bundle b = new Bundle();
								b.putInt("id", tdocdata.getDoctorList().get(1)
										.getId());
								f.setArguments(b);
								Helper.changeFragment(act,
										R.id.fragment_blank, f,
										DoctorMainFragment.TAG);
							}
						});
					} else {
						viewRecommand2.setVisibility(View.GONE);
					}
				} else {
					viewRecommand.setVisibility(View.GONE);
					viewRecommand2.setVisibility(View.GONE);
				}

			}

		}
		return view;
	}

	/**
	 * Asks the API for the treatment details and doctors of one disease and treatment type. The
	 * reply arrives asynchronously, and the UI only changes through the rebuild below.
	 */
	private void requestDocList(int dissId, int treatCd) {
		// Called before the static ApiService.service field is used.
		ApiService.getInstance();
		ApiService.service.getTreamentDetailByDiseaseIdAndType(HeaderUtil.getHeader(),
				dissId, treatCd, new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						ResponseData result = ResponseData
								.parserResponse(response);
						// Status 0 is success. The response object is mapped to TreatmentDocBean
						// with Gson, stored in tdocdata, appended to treatmentDocList, and
						// notifyDataSetChanged makes getTreatItemView rebuild and fill the cards.
						if (result.status == 0) {
							JSONObject object = (JSONObject) result.response;
							tdocdata = new Gson().fromJson(object.toString(),
									TreatmentDocBean.class);

							treatmentDocList.add(tdocdata);
							notifyDataSetChanged();
						} else {
							// Any other status shows the server's message in a toast and changes
							// no state.
							ToastUtil.show(result.message);

						}
					}
				});
	}


	/**
	 * Maps each treatment-type key to its styling and texts. It is filled by initTreatMap in the
	 * constructor and only read afterwards.
	 */
	private Map<String, TreatDetailBean> treatMap = new HashMap<String, TreatDetailBean>();
	private final String CTSS = "chuan_tong_shou_su";
	private final String WCSS = "wei_chuang_shou_su";
	private final String JLZL = "jie_lu_zhi_liao";
	private final String KFZL = "kang_fu_zhi_liao";
	private final String BSZL = "bao_shou_zhi_liao";

	/**
	 * Argument order for each entry: icon, title background, strengths color, consult color,
	 * recommended-doctor color, bottom background, rounded title background, consult message,
	 * title.
	 */
	private void initTreatMap() {

		TreatDetailBean tCTSS = new TreatDetailBean(R.mipmap.traditional_operation_icon, R.drawable.shape_treat_detail_title_ctss,
				"#fdb45e", "#e99a3d", "#fdb45e",
				R.drawable.shape_treat_detail_bottom_ctss,
				R.drawable.shape_treat_detail_radius_ctss,
				"关于“传统手术”的更多疑问，请咨询专家，解除您的后顾之忧。", "传统手术");

		TreatDetailBean tWCSS = new TreatDetailBean(
				R.mipmap.minimally_invasive_surgery_icon,
				R.drawable.shape_treat_detail_title_wcss, "#ff9271",
				"#eb7551", "#ff7f58",
				R.drawable.shape_treat_detail_bottom_wcss,
				R.drawable.shape_treat_detail_radius_wcss,
				"关于“微创手术”的更多疑问，请咨询专家，解除您的后顾之忧。", "微创手术");

		TreatDetailBean tJLZL = new TreatDetailBean(
				R.mipmap.interventional_therapy_icon,
				R.drawable.shape_treat_detail_title_jlzl, "#4fbfff", "#2ca6eb",
				"#30b4ff",
				R.drawable.shape_treat_detail_bottom_jlzl,
				R.drawable.shape_treat_detail_radius_jlzl,
				"关于“介入治疗”的更多疑问，请咨询专家，解除您的后顾之忧。", "介入治疗");

		TreatDetailBean tKFZL = new TreatDetailBean(
				R.mipmap.rehabilitation_therapy_icon,
				R.drawable.shape_treat_detail_title_kfzl, "#b874f8", "#9f55e4",
				"#ac5cf7",
				R.drawable.shape_treat_detail_bottom_kfzl,
				R.drawable.shape_treat_detail_radius_kfzl,
				"关于“康复治疗”的更多疑问，请咨询专家，解除您的后顾之忧。", "康复治疗");

		TreatDetailBean tBSZL = new TreatDetailBean(
				R.mipmap.conservative_treatment_icon,
				R.drawable.shape_treat_detail_title_bszl, "#f072c2", "#da52a9",
				"#ed59b7",
				R.drawable.shape_treat_detail_bottom_bszl,
				R.drawable.shape_treat_detail_radius_bszl,
				"关于“保守治疗”的更多疑问，请咨询专家，解除您的后顾之忧。", "保守治疗");

		treatMap.put(CTSS, tCTSS);
		treatMap.put(WCSS, tWCSS);
		treatMap.put(JLZL, tJLZL);
		treatMap.put(KFZL, tKFZL);
		treatMap.put(BSZL, tBSZL);

	}

	/**
	 * Holds the look of one treatment type: resource ids for icons and backgrounds, "#rrggbb"
	 * color strings parsed when a card is built, and two display texts.
	 */
	class TreatDetailBean {
		int iconId;

		int titleBg;
		String virtueBgColor;// 优势区背景颜色
		String askBgColor;// 咨询区背景颜色
		String recommandBgColor;// 推荐医生区背景颜色
		int bottomBg;// 底部按钮背景
		int radiusBg;// 隐藏详情时的圆角标题背景
		String message;// 西医疗法的信息内容
		String title;// 治疗名称

		public TreatDetailBean(int iconId,int titleBg, String virtueBgColor,
				String askBgColor, String recommandBgColor, int bottomBg,
				int radiusBg, String message, String title) {
			super();
			this.iconId = iconId;
			this.titleBg = titleBg;
			this.virtueBgColor = virtueBgColor;
			this.askBgColor = askBgColor;
			this.recommandBgColor = recommandBgColor;
			this.bottomBg = bottomBg;
			this.radiusBg = radiusBg;
			this.message = message;
			this.title = title;
		}

	}

	/**
	 * Should be called before any treatment card is opened or the doctor "more" link is tapped,
	 * since both send dissId.
	 */
	public void setDissId(int id) {
		dissId = id;
	}

	/**
	 * Used only by the question section's "more" link.
	 */
	public void setLiftId(int liftId) {
		this.liftId = liftId;
	}

	// 各治疗类型的展开状态
	boolean isOpenCT;
	boolean isOpenWC;
	boolean isOpenJR;
	boolean isOpenKF;
	boolean isOpenBS;
	/**
	 * Shared working value: set before each getTreatItemView call to choose the card's starting
	 * state, and reused by every card's title click handler.
	 */
	boolean isOpen;
}
