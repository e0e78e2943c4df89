/*
 * Shows the messages of one consult chat and, when allowed, sends text into it. onCreate reads the
 * extras, sets the user's chat data and session, picks between the input box and a tip from
 * status, cosid and canTuWen, loads the stored messages of the group and order, marks them read
 * and takes the send callback. A send connects the IM service first if needed, then stores and
 * shows the message as sending; onSendResult later updates its state in the shown list.
 */
package com.valnetix.gukedayisheng.yuntongxun.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.ChatAdapter;
import com.valnetix.gukedayisheng.base.BaseActivity;
import com.valnetix.gukedayisheng.bean.User;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.yuntongxun.manager.CCPSqliteManager;
import com.valnetix.gukedayisheng.yuntongxun.modle.IMChatMessageDetail;
import com.valnetix.gukedayisheng.yuntongxun.ui.CCPHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The chat of one consult (group = the consult's VoIP account, plus its order id): its messages from
 * the local store, and, while the consult is in progress and allows text, a box to send a text
 * through the IM service (CCPHelper). Extras: orderId, doctorId, doctorName, doctorRank, doctorPic,
 * status, canTuWen, cosid (1 图文, 2 电话, 3 视频), groupId.
 */
public class GroupChatActivity extends BaseActivity implements View.OnClickListener, CCPHelper.SendCallBack {

    private String groupId;
    private int orderId;
    /**
     * The logged-in user's VoIP account; null when nobody is logged in, which hides the input box.
     */
    private String myAccount;
    /**
     * Read back from CurrentUser after saveChatUserData, then sent with each message and stored
     * with it.
     */
    private String userData;

    private ListView mListView;
    private EditText mEtContent;
    private ArrayList<IMChatMessageDetail> messages;
    private ChatAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_group_chat_activity);
        groupId = getIntent().getStringExtra("groupId");
        orderId = getIntent().getIntExtra("orderId", 0);
        int status = getIntent().getIntExtra("status", 0);
        int cosid = getIntent().getIntExtra("cosid", 1);
        int canTuWen = getIntent().getIntExtra("canTuWen", 0);

        ((TextView) findViewById(R.id.txv_group_chat_title)).setText(getIntent().getStringExtra("doctorName"));
        ((TextView) findViewById(R.id.txv_group_chat_rank)).setText(getIntent().getStringExtra("doctorRank"));
        findViewById(R.id.imv_group_chat_back).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.lv_group_chat);
        mEtContent = (EditText) findViewById(R.id.et_group_chat_content);
        Button send = (Button) findViewById(R.id.bt_group_chat_send);
        send.setOnClickListener(this);

        GkApplication app = GkApplication.getInstance();
        User user = app.isUserLogin() ? app.getLoginUser() : null;
        myAccount = user == null ? null : user.getVoipAccount();
        if (user != null) {
            CurrentUser.getInstance().saveChatUserData(user.getNickName(), user.getPhotoPath(), "");
        }
        CurrentUser.getInstance().setSessionId(myAccount);
        userData = CurrentUser.getInstance().getChatUserData();

        // Text goes only to a consult in progress (2, 3) that is a text consult or allows text.
        boolean canSend = !TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(myAccount)
                && (status == 2 || status == 3) && (cosid == 1 || canTuWen == 1);
        // For example, status 2 with cosid 2 and canTuWen 0 hides the box, while the same consult
        // with canTuWen 1 shows it.
        findViewById(R.id.layout_group_chat_input).setVisibility(canSend ? View.VISIBLE : View.GONE);
        TextView tip = (TextView) findViewById(R.id.txv_group_chat_tip);
        tip.setVisibility(canSend ? View.GONE : View.VISIBLE);
        // The tip checks causes in order: an ended consult first, then a missing account, else the
        // consult type; an empty groupId with a valid account and status also gets the last text.
        if (status != 2 && status != 3) {
            tip.setText("咨询已结束");
        } else if (TextUtils.isEmpty(myAccount)) {
            tip.setText("暂时无法发送消息，请重新登录");
        } else {
            tip.setText("该咨询不支持图文交流");
        }

        // Without a groupId an empty list keeps the adapter and later adds working; with one, the
        // stored messages of this group and order are loaded.
        messages = groupId == null ? new ArrayList<IMChatMessageDetail>()
                : CCPSqliteManager.getInstance().queryIMMessagesBySessionId(groupId, orderId);
        mAdapter = new ChatAdapter(this, messages);
        mListView.setAdapter(mAdapter);
        if (messages.size() > 0) {
            mListView.setSelection(messages.size() - 1);
        }
        if (groupId != null) {
            // Opening the chat marks its stored messages for this order as read.
            CCPSqliteManager.getInstance().updateIMMessageReadStatus(groupId, orderId);
        }
        // CCPHelper holds one send callback, so this activity takes it here and releases it in
        // onDestroy.
        CCPHelper.getInstance().setSendCallBack(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_group_chat_back:
                finish();
                break;
            case R.id.bt_group_chat_send:
                final String text = mEtContent.getText().toString().trim();
                if (text.length() == 0) {
                    ToastUtil.show("请输入内容");
                } else if (CCPHelper.getInstance().isConnected()) {
                    send(text);
                } else {
                    // When the service is not connected the send waits for registration; only a
                    // WHAT_ON_CONNECT result sends the text, and any other result shows a failure
                    // toast.
                    CCPHelper.getInstance().registerCCP(new CCPHelper.RegistCallBack() {
                        @Override
                        public void onRegistResult(int status, String msg) {
                            if (status == CCPHelper.WHAT_ON_CONNECT) {
                                send(text);
                            } else {
                                ToastUtil.show("消息服务连接失败，请稍后再试");
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /** Hands the text to the IM service and keeps it in the store as "sending". */
    private void send(String text) {
        String messageId = CCPHelper.getInstance().sendInstanceMessage(groupId, text, userData);
        // A null id means the service did not take the message, so nothing is stored or shown.
        if (messageId == null) {
            ToastUtil.show("发送失败");
            return;
        }
        Date now = new Date();
        IMChatMessageDetail m = new IMChatMessageDetail();
        m.setMessageId(messageId);
        m.setSessionId(groupId);
        m.setOrderId(orderId);
        m.setMessageType(IMChatMessageDetail.TYPE_MSG_TEXT);
        m.setGroupSender(myAccount);
        // Own messages are stored as already read and stay in the sending state until onSendResult
        // reports the outcome.
        m.setReadStatus(IMChatMessageDetail.STATE_READED);
        m.setImState(IMChatMessageDetail.STATE_IM_SENDING);
        // Both strings come from the same instant: a full stamp down to the second, and a shorter
        // month-to-minute form.
        m.setDateCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
        m.setCurDate(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(now));
        m.setUserData(userData);
        m.setMessageContent(text);
        CCPSqliteManager.getInstance().insertIMMessage(m);
        messages.add(m);
        mAdapter.notifyDataSetChanged();
        // The new row is scrolled into view, and the box is emptied only after the message has
        // been stored.
        mListView.setSelection(messages.size() - 1);
        mEtContent.setText("");
    }

    @Override
    public void onSendResult(String messageId, int imState) {
        for (IMChatMessageDetail m : messages) {
            // Every shown message with this id gets the new state; no redraw is requested here, so
            // the change shows at the list's next refresh.
            if (messageId.equals(m.getMessageId())) {
                m.setImState(imState);
            }
        }
        if (imState == IMChatMessageDetail.STATE_IM_SEND_FAILED) {
            ToastUtil.show("发送失败");
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the callback stops send results from reaching this closed screen.
        CCPHelper.getInstance().setSendCallBack(null);
        super.onDestroy();
    }
}
