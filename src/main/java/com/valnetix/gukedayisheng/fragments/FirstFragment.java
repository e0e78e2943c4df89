/*
 * Builds the home screen: a title bar with an expandable search field, an auto-paging banner, five
 * main entry tiles and a horizontal strip of recommended items, with heights cut from the screen
 * height. initViews finds and sizes the views; initDatas depends on them, since it sets up the
 * search-bar layouts, the strip adapter and the avatar, starts the home-page data load and
 * registers a broadcast receiver. The load sends the home-page request when a network is available
 * and caches the response. With no network it shows banners from the cached JSON. Every
 * destination is opened by storing a FragmentBean in CurrentUser's temporary slot and then
 * starting CommonBlankActivity. The receiver, unregistered in onDestroy, refreshes the avatar,
 * shows the message badge, or retries a load that has not finished yet.
 */
package com.valnetix.gukedayisheng.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.adapters.HorListViewAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.AdFirstBean;
import com.valnetix.gukedayisheng.bean.AssistFunctionBean;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.User;
import com.valnetix.gukedayisheng.fragments.doctor_choose.DoctorChooseFragment;
import com.valnetix.gukedayisheng.fragments.doctors.DoctorMainFragment;
import com.valnetix.gukedayisheng.fragments.healthclass.HealthClassDetailFragment;
import com.valnetix.gukedayisheng.fragments.hospital.HospitalChooseFragment;
import com.valnetix.gukedayisheng.fragments.hospital.HospitalRehabilitationDetailFragment;
import com.valnetix.gukedayisheng.fragments.hospital.RehabilitationMapSubFragment;
import com.valnetix.gukedayisheng.fragments.messages.MessageFragment;
import com.valnetix.gukedayisheng.fragments.question.QuestionChoosePartFragment;
import com.valnetix.gukedayisheng.fragments.search.SearchFragment;
import com.valnetix.gukedayisheng.fragments.search.SearchSickDetailFragment;
import com.valnetix.gukedayisheng.fragments.sick.DiseaseGettoFragment;
import com.valnetix.gukedayisheng.fragments.sick.SickSortFragment;
import com.valnetix.gukedayisheng.util.AdcolumnUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.ImageUILUtils;
import com.valnetix.gukedayisheng.util.JsonDataUtil;
import com.valnetix.gukedayisheng.util.KeyboardUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.SharedPreUtils;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.view.CircleImageView;
import com.valnetix.gukedayisheng.view.CommonAdView;
import com.valnetix.gukedayisheng.view.FixedAspectRatioFrameLayout;
import com.valnetix.gukedayisheng.view.HorizontalListView;
import com.valnetix.gukedayisheng.view.ImageCycleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级页面
 */

public class FirstFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    public static final String TAG = FirstFragment.class.getSimpleName();
    /**
     * Application object, assigned in updateHeadPic; onClick reads it for the login check, so
     * updateHeadPic has to run before the first click is handled.
     */
    GkApplication app;
    private CommonAdView mAdView = null;

    private HorizontalListView mHlistView = null;
    private FixedAspectRatioFrameLayout adcolumnRoot; //广告容器

    private LinearLayout mid_ll;
    private RelativeLayout mRelativeTitleBar, first_fragment_rl;
    private ImageView mImvMessage;
    private CircleImageView mImvPersonal;
    private ImageView mImvSearch;
    private RelativeLayout mRelativeSearchBar;
    private EditText mEdtSearch;
    /**
     * Two title-bar layouts that replace the bar's params: the open one (236dp tall) is used while
     * the search field is shown, the close one (115dp) once it is hidden again.
     */
    private RelativeLayout.LayoutParams mTitleParamsOpen = null;
    private RelativeLayout.LayoutParams mTitleParamsClose = null;
    private ImageView mImvSearchBar;
    private LinearLayout mLinearQuestion;// 问问专家
    private LinearLayout mLinearSick;// 疾病百科
    private LinearLayout mLinearDoctor;// 找医生
    private LinearLayout mLinearHospital;// 找医院
    private LinearLayout mLinearHealthCenter;// 健康中心
    /**
     * True while the search field is expanded; onTouch only watches for the swipe-up gesture while
     * it is set.
     */
    private boolean isSearchOpened = false;
    private List<AdFirstBean> mAdDataList = null;
    private List<AssistFunctionBean> mAssistFunctionList = null;
    private HorListViewAdapter mAdapterAssistFunction = null;
    private ImageView icon_fragment_first_message;
    /**
     * Registered on the host activity in initDatas and unregistered in onDestroy, so it lives as
     * long as the fragment's data setup.
     */
    public FirstFragmentBroadcastReceiver receiver;
    /**
     * Both flags start true and are cleared by initBannerAds and initAssistFunction; while either
     * is still true, a refreshData broadcast re-runs initAutoPager.
     */
    boolean bannersPending = true;
    boolean assistPending = true;
    /**
     * Raw screen Y of the touch-down and touch-up on the title bar; their difference decides
     * whether the search field closes.
     */
    private float downY = 0;
    private float upY = 0;
    /**
     * Rebuilt as empty lists at the start of every initAutoPager call, so a retried load does not
     * keep the entries from an earlier one.
     */
    private ArrayList<String> mImageUrl = null;
    private ArrayList<AdFirstBean> bannerAdsList = null;

    /**
     * Step counter and stop marker for the title-bar bounce in pulldwnoAnim; a stopFlag of -1
     * halts further steps.
     */
    private int animCount = 0;
    private int stopFlag = 0;
    /**
     * One tenth of the screen height after 60 px is taken off; the sections below get 2, 4, 5 and
     * 1 of these units.
     */
    private int everyY;

    /**
     * 实例化控件init-view
     */

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        // Every view lookup below reads from this inflated root, so it must be assigned first.
        mRootView = inflater.inflate(R.layout.fragment_first, container, false);
        icon_fragment_first_message = (ImageView) mRootView.findViewById(R.id.icon_fragment_first_message);
        adcolumnRoot = (FixedAspectRatioFrameLayout) mRootView.findViewById(R.id.adcolumn_root);
        mid_ll = (LinearLayout) mRootView.findViewById(R.id.mid_ll);
        mRelativeTitleBar = (RelativeLayout) mRootView.findViewById(R.id.title_bar);
        mImvMessage = (ImageView) mRootView.findViewById(R.id.imv_fragment_first_message);
        mImvMessage.setOnClickListener(this);
        mImvPersonal = (CircleImageView) mRootView.findViewById(R.id.imv_fragment_first_personal);
        mImvPersonal.setOnClickListener(this);
        // The avatar view is told to draw its image as a circle.
        mImvPersonal.setCircleShow(true);
        mImvSearch = (ImageView) mRootView.findViewById(R.id.imv_fragment_first_search);
        mImvSearch.setOnClickListener(this);
        mRelativeSearchBar = (RelativeLayout) mRootView.findViewById(R.id.relative_fragment_first_search_bar);
        mEdtSearch = (EditText) mRootView.findViewById(R.id.edt_search_bar);
        mEdtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mImvSearchBar = (ImageView) mRootView.findViewById(R.id.imv_search_bar_search);
        mImvSearchBar.setOnClickListener(this);
        mHlistView = (HorizontalListView) mRootView.findViewById(R.id.hlsv_assist_function_fragment_first);

        mLinearQuestion = (LinearLayout) mRootView.findViewById(R.id.linear_main_function_question);
        mLinearQuestion.setOnClickListener(this);
        mLinearSick = (LinearLayout) mRootView.findViewById(R.id.linear_main_function_sick);
        mLinearSick.setOnClickListener(this);
        mLinearDoctor = (LinearLayout) mRootView.findViewById(R.id.linear_main_function_doctor);
        mLinearDoctor.setOnClickListener(this);
        mLinearHospital = (LinearLayout) mRootView.findViewById(R.id.linear_main_function_hostipal);
        mLinearHospital.setOnClickListener(this);
        mLinearHealthCenter = (LinearLayout) mRootView.findViewById(R.id.linear_main_function_health_center);
        mLinearHealthCenter.setOnClickListener(this);

        // Worked example: with a screen height of 1920 the unit is (1920 - 60) / 10 = 186. The
        // title bar gets 372, the banner 744, the middle tiles 930 and the strip 186, which adds
        // up to 1860 px.
        everyY = (screenHeight1 - 60) / 10;
        // linearParams is a shared scratch field; each block reads a view's params into it,
        // changes the height and sets it back before the next view reuses it.
        linearParams = (RelativeLayout.LayoutParams) mRelativeTitleBar.getLayoutParams();
        linearParams.height = everyY * 2;
        mRelativeTitleBar.setLayoutParams(linearParams);

        linearParams = (RelativeLayout.LayoutParams) adcolumnRoot.getLayoutParams();
        linearParams.height = everyY * 4;
        adcolumnRoot.setLayoutParams(linearParams);

        linearParams = (RelativeLayout.LayoutParams) mid_ll.getLayoutParams();
        linearParams.height = everyY * 5;
        mid_ll.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams) mHlistView.getLayoutParams();
        linearParams.height = everyY * 1;
        mHlistView.setLayoutParams(linearParams);


        // 根据医院入口的实际高度调整医生入口的尺寸和边距
        ViewTreeObserver vto2 = mLinearHospital.getViewTreeObserver();
        // The hospital tile's real size is only known after layout, so the doctor tile is resized
        // in this callback rather than in initViews.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself first so the resize runs once and is not triggered
                // again by the layout change it causes.
                mLinearHospital.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int w = mLinearHospital.getWidth();
                int h = mLinearHospital.getHeight();
                linearParams = (RelativeLayout.LayoutParams) mLinearDoctor.getLayoutParams();
                // Picks the doctor tile size from the hospital tile's height. Example with a 1080
                // px wide screen: the threshold is 1080 * 0.48 * 0.69 * 2 / 3 ≈ 238. A shorter
                // hospital tile gives a 453 x 312 doctor tile with a bottom margin of h/3.
                // Otherwise the tile is 518 x 357 with a bottom margin of 2h/5.
                if (screenWidth1 * 0.48 * 0.69 * 2.0 / 3.0 > h) {
                    // The margin is taken from the hospital height with integer division, so h =
                    // 200 gives 66 px.
                    linearParams.setMargins(0, 0, 0, h * 1 / 3);
                    linearParams.width = (int) (screenWidth1 * 0.42);
                    linearParams.height = (int) (screenWidth1 * 0.42 * 0.69);

                } else {
                    linearParams.setMargins(0, 0, 0, h * 2 / 5);
                    linearParams.width = (int) (screenWidth1 * 0.48);
                    linearParams.height = (int) (screenWidth1 * 0.48 * 0.69);
                }
                // The changed params only take effect once they are set back on the view.
                mLinearDoctor.setLayoutParams(linearParams);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initDatas() {
        // Heights are converted from dp to pixels for the current display, so both search-bar
        // states look the same across screen densities.
        mTitleParamsOpen = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, Helper.convertDipToPx(getActivity(), 236.0F));
        mTitleParamsOpen.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTitleParamsClose = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, Helper.convertDipToPx(getActivity(), 115.0F));
        mTitleParamsClose.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The title bar is made long-clickable and given this fragment as touch listener, which
        // lets onTouch see the swipe gesture; onTouch needs mTitleParamsClose, built above.
        mRelativeTitleBar.setLongClickable(true);
        mRelativeTitleBar.setOnTouchListener(this);
        // Starts the banner and strip load. Its offline path only rebuilds banners, so it does not
        // touch the strip list created just below.
        initAutoPager();
        mAssistFunctionList = new ArrayList<AssistFunctionBean>();
        mAdapterAssistFunction = new HorListViewAdapter(mAssistFunctionList);
        mHlistView.setAdapter(mAdapterAssistFunction);
        // Tapping a strip item opens the disease list page with channel 1 and the tapped position
        // as arguments.
        mHlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent itDoctor = new Intent(view.getContext(), CommonBlankActivity.class);
                Bundle b = new Bundle();
                b.putInt("channel", 1);
                b.putInt("position", position);
                DiseaseGettoFragment fGetto = new DiseaseGettoFragment();
                fGetto.setArguments(b);
                FragmentBean fbDoctor = new FragmentBean(fGetto, DiseaseGettoFragment.TAG);
                // The fragment is handed over through CurrentUser's temporary slot; it is stored
                // before startActivity so it is in place when the host activity starts.
                CurrentUser.getInstance().setTempFragmentBean(fbDoctor);
                startActivity(itDoctor);
            }
        });
        /**
         * 设置头像,如果登录了显示登录用户的,没有登录显示默认的
         */
        updateHeadPic();
        // 注册广播：更新头像、消息提示和首页数据
        receiver = new FirstFragmentBroadcastReceiver();
        // One receiver handles three actions: avatar refresh, message badge and data reload.
        IntentFilter filter = new IntentFilter();
        filter.addAction(FirstFragmentBroadcastReceiver.Name);
        filter.addAction(FirstFragmentBroadcastReceiver.Name1);
        filter.addAction(FirstFragmentBroadcastReceiver.Name2);
        // 注册
        getActivity().registerReceiver(receiver, filter);

    }

    RelativeLayout.LayoutParams linearParams;

    /**
     * Shows the logged-in user's photo through the image loader. It falls back to the default head
     * image when nobody is logged in or the user has no photo path.
     */
    private void updateHeadPic() {
        app = (GkApplication) getActivity().getApplication();
        // Checks login first so getLoginUser is only read for a logged-in user.
        if (!app.isUserLogin()) {
            mImvPersonal.setImageResource(R.mipmap.default_head0);
        } else {
            User user = app.getLoginUser();
            String url = user.getPhotoPath();
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(url, mImvPersonal, GkApplication.imageOptionsHead);
            } else {
                mImvPersonal.setImageResource(R.mipmap.default_head0);
            }
        }
    }

    /**
     * 设置事件listener
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; most cases store a target fragment in CurrentUser
        // and then start CommonBlankActivity.
        switch (v.getId()) {
            case R.id.imv_fragment_first_message:
                // Not logged in: opens the login screen for result with request code 99 and a
                // WHERE extra naming the caller. When logged in, the message badge is hidden
                // before the message page opens.
                if (!app.isUserLogin()) {
                    Intent intent = new Intent(getActivity(), LoginHomeActivity.class);
                    intent.putExtra("WHERE", "MYMAINFRAGMENT");
                    startActivityForResult(intent, 99);

                } else {
                    // 1)隐藏消息图标提示
                    icon_fragment_first_message.setVisibility(View.GONE);
                    // 2)点击事件，消除消息提示
                    Intent itMessage = new Intent(v.getContext(), CommonBlankActivity.class);
                    FragmentBean fb = new FragmentBean(new MessageFragment(), MessageFragment.TAG);
                    // 赋值fragment
                    CurrentUser.getInstance().setTempFragmentBean(fb);
                    startActivity(itMessage);
                }

                break;
            // The avatar click does no navigation here; it only sends a broadcast with the main
            // activity receiver's action, and the receiver of that action decides what happens.
            case R.id.imv_fragment_first_personal:
                Intent intent2 = new Intent();
                intent2.setAction("com.valnetix.gukedayisheng.broadcast.MainActivityBroadcastReceiver");
                getActivity().sendBroadcast(intent2);

                break;
            // Opens the search field: the bar switches to the tall layout and the second
            // background, and the search icon is hidden while the field shows. The animation plays
            // on the whole bar.
            case R.id.imv_fragment_first_search:
                isSearchOpened = true;
                mRelativeTitleBar.setLayoutParams(mTitleParamsOpen);
                mRelativeTitleBar.setBackgroundResource(R.mipmap.appbar_bg2);
                mRelativeSearchBar.setVisibility(View.VISIBLE);
                mImvSearch.setVisibility(View.GONE);
                Animation shakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.home_search_anim);
                mRelativeTitleBar.startAnimation(shakeAnim);
                break;
            // Submits the current text, which may be empty, as the "search" argument. It then puts
            // the bar back in its closed state: text cleared, short layout, first background,
            // field hidden, icon shown.
            case R.id.imv_search_bar_search:
                String content = mEdtSearch.getText().toString();
                SearchFragment searchFragment = new SearchFragment();
                Bundle b = new Bundle();
                b.putString("search", content);
                searchFragment.setArguments(b);
                Intent itSearch = new Intent(v.getContext(), CommonBlankActivity.class);
                FragmentBean fbSearch = new FragmentBean(searchFragment, SearchFragment.TAG);
                //赋值fragment
                CurrentUser.getInstance().setTempFragmentBean(fbSearch);
                startActivity(itSearch);
                // The reset runs after startActivity, so the search page already has the text in
                // its arguments when the field is cleared.
                isSearchOpened = false;
                mEdtSearch.setText("");
                mRelativeTitleBar.setLayoutParams(mTitleParamsClose);
                mRelativeTitleBar.setBackgroundResource(R.mipmap.appbar_bg1);
                mRelativeSearchBar.setVisibility(View.GONE);
                mImvSearch.setVisibility(View.VISIBLE);
                break;
            case R.id.linear_main_function_question:
// 问问专家
                QuestionChoosePartFragment choosePartFragment = new QuestionChoosePartFragment();
                Intent itPart = new Intent(v.getContext(), CommonBlankActivity.class);
                FragmentBean fQuestionPart = new FragmentBean(choosePartFragment, QuestionChoosePartFragment.TAG);
                //赋值fragment
                CurrentUser.getInstance().setTempFragmentBean(fQuestionPart);
                startActivity(itPart);
                break;
            case R.id.linear_main_function_hostipal:
// 找医院
                Intent itHospital = new Intent(v.getContext(), CommonBlankActivity.class);
                FragmentBean fbHospital = new FragmentBean(new HospitalChooseFragment(), HospitalChooseFragment.TAG);
                //赋值fragment
                CurrentUser.getInstance().setTempFragmentBean(fbHospital);
                startActivity(itHospital);
                break;
            // Each tile case builds a new fragment instance per click, so repeated taps never
            // share one fragment object.
            case R.id.linear_main_function_sick:// 疾病百科
                SickSortFragment sickSortFragment = new SickSortFragment();
                Intent itSick = new Intent(v.getContext(), CommonBlankActivity.class);
                FragmentBean fbSick = new FragmentBean(sickSortFragment, SickSortFragment.TAG);
                //赋值fragment
                CurrentUser.getInstance().setTempFragmentBean(fbSick);
                startActivity(itSick);
                break;
            // This case starts the activity through getActivity() rather than the clicked view's
            // context; the target is still CommonBlankActivity.
            case R.id.linear_main_function_health_center:// 健康中心

                // 进入更多界面
                Intent itHealthCenter = new Intent(getActivity(), CommonBlankActivity.class);
                //健康 中心
                RehabilitationMapSubFragment f = new RehabilitationMapSubFragment();
                FragmentBean fbHealthCenter = new FragmentBean(f, RehabilitationMapSubFragment.TAG);
                //赋值fragment
                CurrentUser.getInstance().setTempFragmentBean(fbHealthCenter);
                getActivity().startActivity(itHealthCenter);
                break;
            // Doctor tile: opens the doctor choose page with no arguments.
            case R.id.linear_main_function_doctor:
                // 找医生
                Intent itDoctor = new Intent(v.getContext(), CommonBlankActivity.class);
                FragmentBean fbDoctor = new FragmentBean(new DoctorChooseFragment(), DoctorChooseFragment.TAG);
                //赋值fragment
                CurrentUser.getInstance().setTempFragmentBean(fbDoctor);
                startActivity(itDoctor);

                break;
            default:
                break;
        }
    }

    /**
     * Returns a new empty list on each call.
     */
    private List<AssistFunctionBean> getAssistData() {
        List<AssistFunctionBean> list = new ArrayList<AssistFunctionBean>();
        return list;
    }

    // 搜索栏展开时，在标题栏上滑可收起搜索栏
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are only handled while the search field is open; otherwise false lets the title
        // bar process them normally.
        if (isSearchOpened) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // getRawY gives screen coordinates, so the distance stays right even if the
                    // bar changes size during the gesture.
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    upY = event.getRawY();
                    // Closes the search field when the finger moved up more than 100 px between
                    // down and up. For example, down at 500 and up at 350 gives 150, which closes
                    // it, while up at 450 gives only 50, which leaves it open.
                    if ((downY - upY) > 100) {
                        isSearchOpened = false;
                        mRelativeTitleBar.setLayoutParams(mTitleParamsClose);
                        mRelativeTitleBar.setBackgroundResource(R.mipmap.appbar_bg1);
                        mRelativeSearchBar.setVisibility(View.GONE);
                        mImvSearch.setVisibility(View.VISIBLE);
                        mEdtSearch.setText("");
                        // Returning true consumes the up event once the bar has collapsed; in
                        // every other case the method returns false.
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }


    /**
     * Requests the home-page data with headers built from the login user. On Status 0 it passes
     * RoundImageList to mAdView and appends the parsed RecommendDiseaseClass items to the strip
     * list without clearing it first.
     */
    private void initAdData() {
        ApiService.getInstance();
        ApiService.service.getForHomePage(HeaderUtil.getHeader(getActivity(), GkApplication.getInstance()
                        .getLoginUser()),
                new ApiResponHandler() {

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // Every response is read as a Meta block (Status and Message) plus a
                        // Response block; a non-zero Status shows Meta's Message as a toast and
                        // changes nothing.
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == 0) {
                            JSONObject object = response.getJSONObject("Response");

                            String recommendDiseaseClass = object.optString("RecommendDiseaseClass");
                            String roundImageList = object.optString("RoundImageList");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<AdFirstBean>>() {
                            }.getType();
                            // The ad list is read from a JSON string field with a generic list
                            // type token, since Gson needs the element type at runtime.
                            mAdDataList = gson.fromJson(roundImageList, type);
                            mAdView.init(mAdDataList);
                            Type type2 = new TypeToken<List<AssistFunctionBean>>() {
                            }.getType();
                            List<AssistFunctionBean> list = gson.fromJson(recommendDiseaseClass, type2);
                            if (list != null && !list.isEmpty()) {
                                mAssistFunctionList.addAll(list);
                                mAdapterAssistFunction.notifyDataSetChanged();
                            }

                        } else {
                            ToastUtil.show(msg);
                        }

                    }

                });
    }

    /**
     * Loads banners and strip items. It resets both banner lists first, then branches on network
     * availability. Online, the Response object is cached under BANNERADS_JSON_KEY and then both
     * sections are built. Offline, banners are built from the cached object, if there is one.
     */
    private void initAutoPager() {
        mImageUrl = new ArrayList<String>();
        bannerAdsList = new ArrayList<AdFirstBean>();
        // Returns without doing anything when the fragment has no activity, for example when a
        // broadcast arrives while it is detached.
        if (getActivity() != null) {
            if (NetworkHelper.isNetworkAvailable(getActivity())) {
                ApiService.getInstance();
                ApiService.service.getForHomePage(HeaderUtil.getHeader(getActivity(), GkApplication.getInstance()
                                .getLoginUser()),
                        new ApiResponHandler() {

                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                JSONObject meta = response.getJSONObject("Meta");
                                String msg = meta.getString("Message");
                                int status = meta.getInt("Status");
                                if (status == 0) {
                                    JSONObject obj = response.getJSONObject("Response");

                                    // The cache is written before parsing, so the offline path
                                    // later reads the same object this response produced.
                                    JsonDataUtil.updataJsonData(getActivity()
                                            , "BANNERADS_JSON_KEY", obj);

                                    // Banners and strip are parsed in separate try blocks so
                                    // malformed banner data still lets the strip load, and the
                                    // reverse.
                                    try {
                                        initBannerAds(obj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        initAssistFunction(obj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    ToastUtil.show(msg);
                                }

                            }

                        });
            } else {
                // Offline there is no strip refresh; assistPending stays true so a later
                // refreshData broadcast can retry.
                JSONObject obj = JsonDataUtil.getJson(getActivity() , "BANNERADS_JSON_KEY");
                if (obj != null){
                    try {
                        initBannerAds(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        }
    }

    /**
     * Fills bannerAdsList and mImageUrl from RoundImageList and hands the list to
     * AdcolumnUtil.autoPager for the banner container. The listener below loads each image and
     * handles taps.
     */
    private void initBannerAds(JSONObject obj) throws JSONException {

        // If RoundImageList is missing this throws before the flag below is cleared, so the banner
        // load stays pending and can be retried.
        JSONArray arr = obj.getJSONArray("RoundImageList");
        bannersPending = false;
        // Each array element is converted to a string and parsed into its own AdFirstBean; its
        // photo path is collected in the same index order.
        for (int i = 0; i < arr.length(); i++) {
            AdFirstBean adFirstBean = new Gson().fromJson(arr.getJSONObject(i).toString(),
                    AdFirstBean.class);
            bannerAdsList.add(adFirstBean);
            mImageUrl.add(adFirstBean.getPhotoPath());

        }

        AdcolumnUtil.autoPager(getActivity(),
                false,
                adcolumnRoot,
                bannerAdsList,
                new ImageCycleView.ImageCycleViewListener() {

                    // 加载图片
                    public void displayImage(String imageURL, ImageView imageView) {
                        if (imageURL != null || !"".equals(imageURL)) {
                            // Every image state (loading, empty URI, failure) shows the same
                            // banner placeholder. Images are cached in memory and on disk, decoded
                            // as RGB_565 and stretched to fill the view.
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.pic_banner)
                                    .showImageForEmptyUri(R.drawable.pic_banner)
                                    .showImageOnFail(R.drawable.pic_banner)
                                    .cacheInMemory(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                                    .cacheOnDisc(true)
                                    .build();
                            ImageUILUtils.displayImageOptions(imageURL, imageView, options);
                        }
                    }

                    // Opens the page for a tapped banner, chosen by the ad's AdvCd code. AdvId is
                    // passed either as an intent extra or as fragment arguments, depending on the
                    // target.
                    public void onImageClick(int position, View imageView) {
                        // A tap that the helper reports as a fast double click is ignored, so one
                        // quick double tap does not open the page twice.
                        if (!KeyboardUtil.isFastDoubleClick()) {
                            // Positions outside the current list are ignored; the list can be
                            // rebuilt by a later load.
                            if (position < bannerAdsList.size()) {
                                AdFirstBean data = bannerAdsList.get(position);
                                int id = data.getAdvId();
                                String Url = data.getUrl();
                                String AdvCd = data.getAdvCd();

                                String name = data.getAdvName();
                                int AdvId = data.getAdvId();
                                Intent itMessage;
                                // One intent to CommonBlankActivity is shared by every branch. The
                                // codes are checked in turn, and a code matching none of 1, 2, 3,
                                // 4, 5, 6, 9 or 13 opens nothing.
                                itMessage = new Intent(getActivity(), CommonBlankActivity.class);

                                // 按广告类型 AdvCd 跳转到对应页面
                                if (AdvCd.equals("1")) {
                                    //资讯
                                    FragmentBean fb = new FragmentBean(new InfomationDetailFragment(), InfomationDetailFragment.TAG);
                                    //赋值fragment
                                    CurrentUser.getInstance().setTempFragmentBean(fb);
                                    //id
                                    itMessage.putExtra("ID", AdvId);
                                    startActivity(itMessage);
                                }
                                // Code 2 opens the health class detail page with the id in the
                                // VIDEO_ID extra instead of ID.
                                if (AdvCd.equals("2")) {
                                    // 视频
                                    //HEALTHCLASS-健康课堂
                                    FragmentBean fb = new FragmentBean(new HealthClassDetailFragment(), HealthClassDetailFragment.TAG);
                                    //赋值fragment
                                    CurrentUser.getInstance().setTempFragmentBean(fb);
                                    //id
                                    itMessage.putExtra("VIDEO_ID", AdvId);
                                    startActivity(itMessage);

                                }

                                // 3:医生
                                if (AdvCd.equals("3")) {
                                    // Doctor and disease targets get the id and channel 1 through
                                    // fragment arguments, not intent extras.
                                    Bundle b = new Bundle();
                                    b.putInt("id", AdvId);
                                    b.putInt("channel", 1);
                                    DoctorMainFragment doctorMainFragment = new DoctorMainFragment();
                                    doctorMainFragment.setArguments(b);
                                    FragmentBean fbDoctor = new FragmentBean(doctorMainFragment, DoctorMainFragment.TAG);
                                    //赋值fragment
                                    CurrentUser.getInstance().setTempFragmentBean(fbDoctor);
                                    startActivity(itMessage);
                                }

                                // 4:疾病
                                if (AdvCd.equals("4")) {
                                    SearchSickDetailFragment searchSickDetailFragment = new SearchSickDetailFragment();
                                    Bundle b = new Bundle();
                                    b.putInt("id", AdvId);
                                    b.putInt("channel", 1);
                                    searchSickDetailFragment.setArguments(b);
                                    FragmentBean fbDoctor = new FragmentBean(searchSickDetailFragment, SearchSickDetailFragment.TAG);
                                    //赋值fragment
                                    CurrentUser.getInstance().setTempFragmentBean(fbDoctor);
                                    startActivity(itMessage);
                                }
                                // AdvCd: 5/6:医院
                                if (AdvCd.equals("5")) {
                                    // Codes 5 and 6 build the same hospital detail page, with the
                                    // id, channel 1 and a where value of HFAMOUSLIST.
                                    HospitalRehabilitationDetailFragment hospiFragment = new HospitalRehabilitationDetailFragment();
                                    Bundle b = new Bundle();
                                    b.putInt("id", AdvId);
                                    b.putInt("channel", 1);
                                    b.putString("where", "HFAMOUSLIST");
                                    hospiFragment.setArguments(b);
                                    FragmentBean fbDoctor = new FragmentBean(hospiFragment, HospitalRehabilitationDetailFragment.TAG);
                                    //赋值fragment
                                    CurrentUser.getInstance().setTempFragmentBean(fbDoctor);
                                    startActivity(itMessage);
                                }
                                if (AdvCd.equals("6")) {
                                    //医院
                                    HospitalRehabilitationDetailFragment hospiFragment = new HospitalRehabilitationDetailFragment();
                                    Bundle b = new Bundle();
                                    b.putInt("id", AdvId);
                                    b.putInt("channel", 1);
                                    b.putString("where", "HFAMOUSLIST");
                                    hospiFragment.setArguments(b);
                                    FragmentBean fbDoctor = new FragmentBean(hospiFragment, HospitalRehabilitationDetailFragment.TAG);
                                    //赋值fragment
                                    CurrentUser.getInstance().setTempFragmentBean(fbDoctor);
                                    startActivity(itMessage);
                                }
                                //广告
                                if (AdvCd.equals("9")) {
                                    //资讯
                                    FragmentBean fb = new FragmentBean(new InfomationDetailFragment(), InfomationDetailFragment.TAG);
                                    //赋值fragment
                                    CurrentUser.getInstance().setTempFragmentBean(fb);
                                    //id
                                    itMessage.putExtra("ID", AdvId);
                                    itMessage.putExtra("Url", Url);
                                    startActivity(itMessage);
                                }
                                // AdvCd : 科室
                                if (AdvCd.equals("13")) {
                                    // Code 13 opens the doctor choose page and also puts the ad's
                                    // ID and Url into intent extras.
                                    FragmentBean fb = new FragmentBean(new DoctorChooseFragment(), DoctorChooseFragment.TAG);
                                    //赋值fragment
                                    CurrentUser.getInstance().setTempFragmentBean(fb);
                                    //id
                                    itMessage.putExtra("ID", AdvId);
                                    itMessage.putExtra("Url", Url);
                                    startActivity(itMessage);
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Replaces the strip items with RecommendDiseaseClass from the response. The flag is cleared
     * on entry, so even an empty or missing list counts as loaded.
     */
    private void initAssistFunction(JSONObject obj) throws JSONException {
        assistPending = false;

        Gson gson = new Gson();
        // optString never throws here; a missing field gives an empty string, which Gson turns
        // into null, so the list check below leaves the strip as it was.
        String recommendDiseaseClass = obj.optString("RecommendDiseaseClass");
        Type type2 = new TypeToken<List<AssistFunctionBean>>() {
        }.getType();

        List<AssistFunctionBean> list = gson.fromJson(recommendDiseaseClass, type2);
        if (list != null && !list.isEmpty()) {
            // Existing items are replaced, so each successful load shows only the returned
            // entries.
            mAssistFunctionList.clear();
            mAssistFunctionList.addAll(list);
            mAdapterAssistFunction.notifyDataSetChanged();
        }


    }

    /**
     * Unregisters the receiver that initDatas registered on the activity; this only runs when both
     * the activity and the receiver exist.
     */
    @Override
    public void onDestroy() {
        if (getActivity() != null && receiver != null)
            getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Refreshes the message badge each time the fragment resumes from the two stored counters.
     */
    @Override
    public void onResume() {
        // The badge shows when the system and consult counts add up to more than zero. For
        // example, 0 and 2 give 2, so it shows; 0 and 0 hide it.
        int n1 = SharedPreUtils.getInt("system_num", getActivity());
        int n2 = SharedPreUtils.getInt("consult_num", getActivity());
        int n = n1 + n2;
        if (n > 0) {
            icon_fragment_first_message.setVisibility(View.VISIBLE);
        } else {
            icon_fragment_first_message.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * 首次下拉弹痛动画
     */
    private void pulldwnoAnim() {
        // Takes the bar's current height as the base, then sets a new height for the next step. It
        // schedules message 1 for 200 ms later until the step count reaches 4 or stopFlag is -1.
        ViewGroup.LayoutParams params = mRelativeTitleBar.getLayoutParams();
        int realheight = params.height;
        animCount += animCount;
        if (stopFlag == -1){
            //手动阻止动画
        }else {
            if (animCount == 4) {
                stopFlag = -1;
                params.height = realheight;
                mRelativeTitleBar.setLayoutParams(params);
            } else {
                // Odd step counts make the bar 50 px taller and even ones 50 px shorter than the
                // height read at the start of this call.
                if (animCount % 2 != 0) {
                    params.height = realheight + 50;
                } else {
                    params.height = realheight - 50;
                }
                mRelativeTitleBar.setLayoutParams(params);
                mHandler.sendEmptyMessageDelayed(1, 200);
            }
        }
    }

    //handler
    private Handler mHandler = new Handler() {
        // Message 1 runs the next bounce step of the title bar; the handler posts to the thread
        // that created it.
        public void handleMessage(Message msg) {
            if (msg.what == 1) { // 弹痛动画，下拉
                pulldwnoAnim();
            }

            if (msg.what == 2) {
            }
            if (msg.what == 3) {
            }
        }
    };

    /**
     * Inner class, so it can update this fragment's views directly. Each of its three actions is
     * handled separately.
     */
    public class FirstFragmentBroadcastReceiver extends BroadcastReceiver {

        public static final String Name = "com.valnetix.gukedayisheng.broadcast.FirstFragmentBroadcastReceiver";
        public static final String Name1 = "com.valnetix.gukedayisheng.broadcast.refreshMessage";
        public static final String Name2 = "com.valnetix.gukedayisheng.broadcast.refreshData";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Avatar action: reloads the head image from the current login state, which covers
            // login and logout.
            if (intent.getAction().equals(Name)) {
                updateHeadPic();
            } else if (intent.getAction().equals(Name1)) {
                // Message action: only shows the badge; it is hidden again when the message icon
                // is tapped or the counters are zero on resume.
                icon_fragment_first_message.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals(Name2)) {
                // Data action: reloads only while the banner or strip load has not finished; once
                // both are done this broadcast does nothing.
                if (assistPending || bannersPending) {
                    initAutoPager();
                }

            }

        }

    }


}
