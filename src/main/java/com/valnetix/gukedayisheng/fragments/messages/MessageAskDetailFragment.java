/*
 * Shows one consultation message. The list screen passes a MessageDetailBean under "item"; its
 * icon is shown at once and its id is used to fetch the full message. The reply fills the title,
 * date and content, and for messages of type 1 it reveals a link that opens MyMoreFragment with
 * type 1.
 */
package com.valnetix.gukedayisheng.fragments.messages;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.MessageBean;
import com.valnetix.gukedayisheng.bean.MessageDetailBean;
import com.valnetix.gukedayisheng.fragments.my.MyMoreFragment;
import com.valnetix.gukedayisheng.util.DateUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情 (如-有意见、建议、投诉。信息都会按系统推送的消息，逐条点击展开) 答复
 */
public class MessageAskDetailFragment extends BaseFragment {
    public static final String TAG = MessageAskDetailFragment.class.getSimpleName();
    private ImageView mImvIcon;
    private TextView mTxvTitle;
    private TextView mTxvDate;
    private TextView mTxvContent;
    private TextView mTxvSystemUpdate;

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_ask_messagae_item_detail, container, false);
        initCommonTitle("消息详情", false);

        mImvIcon = (ImageView) mRootView.findViewById(R.id.imv_ask_message_item_icon);
        mTxvTitle = (TextView) mRootView.findViewById(R.id.txv_ask_message_item_title);
        mTxvDate = (TextView) mRootView.findViewById(R.id.txv_ask_message_item_date);
        mTxvContent = (TextView) mRootView.findViewById(R.id.txv_ask_message_item_content);
        mTxvSystemUpdate = (TextView) mRootView.findViewById(R.id.tv_system_update);
    }

    @Override
    protected void initDatas() {
        Bundle b = getArguments();
        if (b != null) {
            // A null item returns from initDatas before the link listener below is attached. With
            // no arguments at all, the request is skipped but the listener is still set.
            MessageDetailBean item = (MessageDetailBean) b.getSerializable("item");
            if (item == null) {
                return;
            }
            int resId = item.getResourceId();
            // -1 marks no icon and leaves the layout's image; MessageAskFragment sets the consult
            // icon on every item it lists.
            if (resId != -1) {
                mImvIcon.setImageResource(resId);
            }
            int getId = item.getId();
            //根据ID请求详细消息的内容
            requestMessageDetail(getId);

        }


        // Opens MyMoreFragment in the same container, with type 1 in its arguments.
        mTxvSystemUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到系统更新页面
                MyMoreFragment myMoreFragment = new MyMoreFragment();
                Bundle bMessage = new Bundle();
                bMessage.putInt("type",1);
                myMoreFragment.setArguments(bMessage);
                Helper.changeFragment(getActivity(), R.id.fragment_blank, myMoreFragment, MyMoreFragment.TAG);
            }
        });

    }


    /**
     * 根据message的Id请求消息的详细情况
     *
     *
     */

    private void requestMessageDetail(int getId) {

        // The header is built from the activity and the current login user. Meta Status 0 in the
        // reply means success; any other value only shows Meta Message.
        ApiService.getInstance().service.getNoticeDetailById(HeaderUtil.getHeader(getActivity(), GkApplication.getInstance().getLoginUser()),
                getId, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {

                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == 0) {
                            //成功
                            JSONObject object = response.getJSONObject("Response");
                            LogUtil.i("请求消息详情数据:" + object.toString());
                            Gson gson = new Gson();
                            if (!TextUtils.isEmpty(object.toString())) {
                                // The reply object is mapped to MessageBean, a different class
                                // from the list item, and its name, createTime, content and type
                                // fill the screen.
                                MessageBean mbDetail = gson.fromJson(object.toString(), MessageBean.class);
                                if (null != mbDetail) {
                                    mTxvTitle.setText(mbDetail.getName());
                                    // createTime is formatted by DateUtil with the pattern
                                    // yyyy-MM-dd, so only year, month and day are shown, without
                                    // the time of day.
                                    mTxvDate.setText(DateUtil.getInstance().getTimeByLongTime("yyyy-MM-dd", mbDetail.getCreateTime()));
                                    mTxvContent.setText(mbDetail.getContent());
                                    // Only type 1 changes the link; for other types its visibility
                                    // is left as the layout sets it. Html.fromHtml turns the u tag
                                    // into an underline.
                                    if (mbDetail.getType() == 1) {
                                        mTxvSystemUpdate.setVisibility(View.VISIBLE);
                                        mTxvSystemUpdate.setText(Html.fromHtml("<u>前往更新>></u>"));
                                    }
                                }
                            }

                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });


    }
}
