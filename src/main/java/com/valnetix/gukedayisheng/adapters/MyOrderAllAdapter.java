/*
 * Shows a user's orders as list rows, picking each row's status text, buttons and click actions
 * from the order's status code and item id. The row buttons start one of three flows. Paying
 * checks the user's token with validUserToken, calls AlipayHelper.pay, and receives the outcome in
 * alipayHandler. Rating opens a dialog that fills evalId and content and then calls
 * pingjiaRequest. Cancelling opens a confirm dialog and then calls cancleOrderRequset. A
 * successful pay, rating or cancel ends in requestData, which fetches page 1 of the orders for
 * this adapter's flag and refills the shared datas list in place.
 */
package com.valnetix.gukedayisheng.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.bean.MyOrderBean;
import com.valnetix.gukedayisheng.pay.alipay.AlipayHelper;
import com.valnetix.gukedayisheng.util.DateUtil;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.view.CircleImageView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialogs, broadcasts, resources and the payment call all run through the FragmentActivity given
 * here, while row inflation uses the parent view's context.
 */
public class MyOrderAllAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied. requestData clears and refills this same list, so the
     * caller's list changes with it.
     */
    private List<MyOrderBean> datas = null;
    /**
     * Passed unchanged as the third argument of getUserOrderListById when the list is reloaded.
     * This class gives it no other meaning.
     */
    private int flag;
    /**
     * Holds the most recently opened rating or cancel-confirm dialog. The button listeners dismiss
     * through this field rather than through a local variable.
     */
    Dialog dialog1;
    /**
     * Each request creates a new progress dialog here and dismisses it in its response callback.
     * Whichever request assigned it last owns it.
     */
    Dialog loadingDialog;
    /**
     * Trimmed rating text set by the submit button just before pingjiaRequest reads it.
     */
    private String content;
    /**
     * Shared by every rating dialog this adapter opens. Each dialog resets it to 1, and a radio
     * click then sets the choice.
     */
    private int evalId = 1;
    /**
     * Used for dialogs, resources, broadcasts and the payment call.
     */
    private FragmentActivity act;

    /**
     * The list, activity and flag are stored as given. Nothing is fetched until a pay, rating or
     * cancel flow succeeds.
     */
    public MyOrderAllAdapter(List<MyOrderBean> datas,
                             FragmentActivity context, int flag) {
        super();
        act = context;
        this.datas = datas;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // Reads the live list size, so the in-place refill in requestData changes the count before
        // notifyDataSetChanged runs.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once requestData replaces the list
        // contents.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder vh;
        final Context context = parent.getContext();
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_view_my_order, null, false);
            vh.iv_item_type = (ImageView) convertView
                    .findViewById(R.id.imv_item_type);
            vh.civ = (CircleImageView) convertView
                    .findViewById(R.id.civ_item_myorder_headpic);
            vh.tev_item_type = (TextView) convertView
                    .findViewById(R.id.tev_item_type);
            vh.tev_order_status = (TextView) convertView
                    .findViewById(R.id.tev_order_status);
            vh.tv_doctor_name = (TextView) convertView
                    .findViewById(R.id.tv_myorder_doctor_name);
            vh.tv_ordertime = (TextView) convertView
                    .findViewById(R.id.tv_myorder_ordertime);
            vh.tv_orderamt = (TextView) convertView
                    .findViewById(R.id.tv_myorder_orderamt);
            vh.tv_servermes = (TextView) convertView
                    .findViewById(R.id.tv_myorder_servermes);
            vh.bt_cancle_order = (Button) convertView
                    .findViewById(R.id.bt_myorder_cancle_order);
            vh.bt_consulation = (Button) convertView
                    .findViewById(R.id.bt_myorder_consulation);
            vh.ll_bt = (LinearLayout) convertView
                    .findViewById(R.id.ll_bt);
            vh.view = convertView
                    .findViewById(R.id.View01);
            // Storing the holder lets later calls with a recycled view skip every findViewById
            // lookup.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final MyOrderBean item = (MyOrderBean) getItem(position);

        String url = item.getPhotoPath();
        if (TextUtils.isEmpty(url)) {
            // Cancelling any pending load for this recycled view stops an earlier URL's image from
            // landing after the default head has been set.
            ImageLoader.getInstance().cancelDisplayTask(vh.civ);
            vh.civ.setImageResource(R.mipmap.default_head0);
        } else {
            ImageLoader.getInstance().displayImage(url, vh.civ,
                    GkApplication.imageOptionsHead);
        }
        String name = item.getDoctName();
        vh.tv_doctor_name.setText(name);
        // Treated as milliseconds since the epoch and formatted in the device's default time zone.
        // For example, 0 gives "1970-01-01 00:00" in UTC.
        Long orderTime = item.getOrderTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d1 = new Date(orderTime);
        String t1 = format.format(d1);
        vh.tv_ordertime.setText("交易时间：" + t1);
        // The amount is joined to the unit by plain string concatenation, with no number
        // formatting.
        vh.tv_orderamt.setText(item.getOrderAmt() + "元");
        // Hidden for every row first, because only the status 2 branch shows it again.
        vh.tv_servermes.setVisibility(View.GONE);
        // Statuses 1 to 7 are handled below. Any other value leaves the status text and button bar
        // as the recycled row had them.
        switch (item.getStatus()) {
            // Both buttons are shown for status 1. The left one opens the cancel dialog, and the
            // right one pays getPayAmt, not the getOrderAmt shown in the row.
            case 1:
                vh.tev_order_status.setText("待支付");
                vh.view.setVisibility(View.VISIBLE);
                vh.ll_bt.setVisibility(View.VISIBLE);
                vh.bt_consulation.setVisibility(View.VISIBLE);
                vh.bt_cancle_order.setVisibility(View.VISIBLE);
                vh.bt_consulation.setText("立即支付");
                vh.bt_cancle_order.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancleOrder(item.getOrderId(), position);
                    }
                });
                vh.bt_consulation.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // payAmt becomes a string by concatenation and is handed to the payment
                        // call unchanged as the amount.
                        requestToken(item.getOrderNo(), item.getPayAmt() + "");
                    }
                });
                break;
            // Status 2 shows the service message with the bar visible but both buttons hidden.
            case 2:
                vh.tev_order_status.setText("待服务");
                vh.ll_bt.setVisibility(View.VISIBLE);
                vh.tv_servermes.setVisibility(View.VISIBLE);
                vh.bt_consulation.setVisibility(View.GONE);
                vh.bt_cancle_order.setVisibility(View.GONE);
                vh.view.setVisibility(View.VISIBLE);
                break;
            // The later GONE calls override the earlier VISIBLE ones, so a status 3 row ends with
            // its button bar and the View01 view hidden.
            case 3:
                vh.ll_bt.setVisibility(View.VISIBLE);
                vh.tev_order_status.setText("进行中");
                vh.view.setVisibility(View.VISIBLE);
                vh.bt_consulation.setVisibility(View.GONE);
                vh.view.setVisibility(View.GONE);
                vh.ll_bt.setVisibility(View.GONE);
                vh.bt_consulation.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int itemId = item.getItemId();
                        switch (itemId) {
                            case 0:
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:4000000000"));
                                context.startActivity(intent);
                                break;
                        }

                    }
                });
                break;
            // Status 4 offers the rating button only while getEvalFlag is 0. Any other flag hides
            // the whole bar.
            case 4:
                vh.tev_order_status.setText("已完成");
                vh.bt_cancle_order.setVisibility(View.GONE);
                if (item.getEvalFlag() == 0) {
                    vh.ll_bt.setVisibility(View.VISIBLE);
                    vh.view.setVisibility(View.VISIBLE);
                    vh.bt_consulation.setVisibility(View.VISIBLE);
                    vh.bt_consulation.setText("我要评价");
                    vh.bt_consulation.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pingjia(item.getOrderId(), item.getDoctId());
                        }
                    });
                } else {
                    vh.ll_bt.setVisibility(View.GONE);
                }
                break;
            // Statuses 5, 6 and 7 only set the status text and hide the bar.
            case 5:
                vh.tev_order_status.setText("退款中");
                vh.ll_bt.setVisibility(View.GONE);
                break;
            case 6:
                vh.tev_order_status.setText("已退款");
                vh.ll_bt.setVisibility(View.GONE);
                break;
            case 7:
                vh.tev_order_status.setText("已取消");
                vh.ll_bt.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // 判断item类型，并设置相应内容
        if (item.getItemId() == 0) {
            // This item-type block runs after the status switch, so its choice for bt_cancle_order
            // overrides what the status branch set.
            vh.iv_item_type
                    .setImageResource(R.drawable.servicelist_vip_small_icon);
            vh.tev_item_type.setText("VIP服务");
            // Item 0 rows never show the cancel button, even when their status is 1.
            vh.bt_cancle_order.setVisibility(View.GONE);
        } else if (item.getItemId() == 1) {
            vh.iv_item_type
                    .setImageResource(R.drawable.servicelist_picture_small_icon);
            vh.tev_item_type.setText("图文咨询");
        } else if (item.getItemId() == 2) {
            vh.iv_item_type
                    .setImageResource(R.drawable.servicelist_photo_small_icon);
            vh.tev_item_type.setText("电话咨询");
        } else if (item.getItemId() == 3) {
            // 根据距预约时间的长短决定是否显示取消按钮
            boolean ifShowcanle = DateUtil.getInstance()
                    .CounttwoTimeDistance(item.getAppointTime());
            // For item 3, the cancel button depends only on CounttwoTimeDistance of the
            // appointment time, not on the status. When it is shown, it also gets a fresh cancel
            // listener. Items 1 and 2 keep whatever the status branch set.
            if (ifShowcanle) {
                vh.bt_cancle_order.setVisibility(View.VISIBLE);
                vh.bt_cancle_order.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancleOrder(item.getOrderId(), position);
                    }
                });
            } else {
                vh.bt_cancle_order.setVisibility(View.GONE);
            }
            vh.iv_item_type
                    .setImageResource(R.drawable.servicelist_video_small_icon);
            vh.tev_item_type.setText("视频咨询");
        }
        return convertView;
    }

    /**
     * 验证用户状态，并去支付
     */
    private void requestToken(final String orderNo, final String money) {
        // The progress dialog goes up before the token check. Only onData dismisses it, after
        // which status 0 starts payment, 100 broadcasts the login-dialog action and any other
        // status shows the server message.
        loadingDialog = DialogUtil.loadingDialog(act);
        ApiService.getInstance().service.validUserToken(
                HeaderUtil.getHeader(), new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        ResponseData result = ResponseData
                                .parserResponse(response);
                        // getJSONObject and getString throw JSONException when Meta or Message is
                        // absent, and onData declares that exception.
                        JSONObject meta = response.getJSONObject("Meta");
                        String message = meta.getString("Message");
                        if (result.status == 0) {
                            // 跳支付
                            AlipayHelper.pay(act, orderNo,
                                    "骨科大医生咨询", "咨询", money, alipayHandler);
                        } else if (result.status == 100) {
                            // 跳登录
                            Intent intent2 = new Intent();
                            // Only this login broadcast carries the WHERE extra. The one in
                            // requestData sends the same action without it.
                            intent2.putExtra("WHERE", "HEALTHCLASSDETAIL");
                            intent2.setAction("com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog");
                            act.sendBroadcast(intent2);
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
     * payment results are handled on that thread.
     */
    private Handler alipayHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 支付宝返回此次付款的结果
                case AlipayHelper.PAY_RESULT:
                    LogUtil.i("支付结果===" + msg.obj);
                    String result = String.valueOf(msg.obj);

                    // Expects exactly three ';'-separated parts, each with a value inside braces.
                    // Any other part count, for example a ';' inside a value, skips all handling.
                    String[] spResult = result.split(";");
                    if (null != spResult && spResult.length == 3
                            && spResult[0].startsWith("resultStatus")) {
                        // Takes the text between the first '{' and first '}'. For
                        // "resultStatus={9000}" that gives "9000". Integer.valueOf throws
                        // NumberFormatException if that text is not numeric.
                        String code = spResult[0].substring(
                                spResult[0].indexOf("{") + 1,
                                spResult[0].indexOf("}"));
                        int c = Integer.valueOf(code);
                        LogUtil.i("支付号码===" + c);
                        // Code 9000 reloads the list. Any other code only toasts the memo part,
                        // when it has one.
                        if (9000 == c) {
                            requestData();
                        } else {
                            if (spResult[1].startsWith("memo")) {
                                String memo = spResult[1].substring(
                                        spResult[1].indexOf("{") + 1,
                                        spResult[1].indexOf("}"));
                                // An empty memo, as in "memo={}", produces no toast.
                                if (!TextUtils.isEmpty(memo)) {
                                    ToastUtil.show(memo);
                                }
                            }
                            String res = spResult[2].substring(
                                    spResult[2].indexOf("{") + 1,
                                    spResult[2].indexOf("}"));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the rating dialog. The three radio buttons set evalId and restyle themselves, and the
     * submit button checks the text before sending.
     */
    private void pingjia(final int orderId, final int doctId) {
        dialog1 = new Dialog(act, R.style.NormalDialog2);
        // Reset for each dialog so a new rating does not inherit the previous dialog's choice.
        evalId = 1;
        View view = DialogUtil.showDialog(act, R.layout.dialog_pingjia, dialog1);
        final RadioButton rb1 = (RadioButton) view.findViewById(R.id.radioButton);
        final RadioButton rb2 = (RadioButton) view
                .findViewById(R.id.radioButton2);
        final RadioButton rb3 = (RadioButton) view
                .findViewById(R.id.radioButton3);
        final TextView pingjia_tv1 = (TextView) view.findViewById(R.id.pingjia_tv1);
        final TextView pingjia_tv2 = (TextView) view.findViewById(R.id.pingjia_tv2);
        final TextView pingjia_tv3 = (TextView) view.findViewById(R.id.pingjia_tv3);
        final EditText comment_et = (EditText) view.findViewById(R.id.editText2);
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // evalId is set before the isChecked test, so a click always records the choice
                // even when the restyling is skipped.
                evalId = 1;
                if (rb1.isChecked()) {
                    rb1.setBackgroundResource(R.drawable.sel_pingjia_choose_icon);
                    rb2.setBackgroundResource(R.drawable.circle_chatbar_btn);
                    rb3.setBackgroundResource(R.drawable.circle_chatbar_btn);
                    pingjia_tv1.setTextColor(act.getResources().getColor(R.color.pop_view_evaluate_choosed));
                    pingjia_tv2.setTextColor(act.getResources().getColor(R.color.pop_view_evaluate_normal));
                    pingjia_tv3.setTextColor(act.getResources().getColor(R.color.pop_view_evaluate_normal));
                }
            }
        });
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evalId = 2;
                if (rb2.isChecked()) {
                    rb1.setBackgroundResource(R.drawable.circle_chatbar_btn);
                    rb2.setBackgroundResource(R.drawable.sel_pingjia_choose_icon);
                    rb3.setBackgroundResource(R.drawable.circle_chatbar_btn);
                    pingjia_tv1.setTextColor(act.getResources().getColor(R.color.pop_view_evaluate_normal));
                    pingjia_tv2.setTextColor(act.getResources().getColor(R.color.pop_view_evaluate_choosed));
                    pingjia_tv3.setTextColor(act.getResources().getColor(R.color.pop_view_evaluate_normal));
                }
            }
        });
        rb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evalId = 3;
                if (rb3.isChecked()) {
                    rb1.setBackgroundResource(R.drawable.circle_chatbar_btn);
                    rb2.setBackgroundResource(R.drawable.circle_chatbar_btn);
                    rb3.setBackgroundResource(R.drawable.sel_pingjia_choose_icon);
                    pingjia_tv1.setTextColor(act.getResources().getColor(R.color.pop_view_evaluate_normal));
                    pingjia_tv2.setTextColor(act.getResources().getColor(R.color.pop_view_evaluate_normal));
                    pingjia_tv3.setTextColor(act.getResources().getColor(R.color.pop_view_evaluate_choosed));
                }
            }
        });
        view.findViewById(R.id.bt_pingjia).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored in the field because pingjiaRequest reads content rather than
                        // taking it as a parameter.
                        content = comment_et.getText().toString().trim();
                        // Text that is only whitespace is empty after trim and is rejected the
                        // same way.
                        if (content.length() <= 0) {
                            ToastUtil.show("评价内容不能为空");
                        } else {
                            // The request reads the current evalId and content when it is built,
                            // and only then is the dialog dismissed.
                            pingjiaRequest(orderId, doctId);
                            dialog1.dismiss();
                        }
                    }
                });

    }

    /**
     * Sends the rating with the shared evalId and content. On status 0 it toasts the Meta message
     * and reloads, and any other status, 100 included, only toasts result.message.
     */
    private void pingjiaRequest(int orderId, int doctId) {
        loadingDialog = DialogUtil.loadingDialog(act);
        ApiService.getInstance().service.AddOrderEval(HeaderUtil.getHeader(),
                orderId, doctId, evalId, content, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        ResponseData result = ResponseData
                                .parserResponse(response);
                        JSONObject meta = response.getJSONObject("Meta");
                        String message =meta.getString("Message");
                        if (result.status == 0) {
                            ToastUtil.show(message);
                            requestData();
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                });
    }

    /**
     * Only shows a confirm dialog. Nothing is sent unless its OK button is pressed.
     */
    private void cancleOrder(final int orderId, final int positon) {
        dialog1 = new Dialog(act, R.style.NormalDialog2);
        View view = DialogUtil.showDialog(act,
                R.layout.dialog_my_class_delete, dialog1);
        TextView tv_message = (TextView) view
                .findViewById(R.id.tv_dialog_mes_title);
        tv_message.setText("您确定要取消订单吗？");
        view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismissing is all the cancel button does, and the order is left
                        // untouched.
                        dialog1.dismiss();
                    }
                });
        view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The confirm dialog closes before the request, so the loading dialog from
                        // cancleOrderRequset shows on its own.
                        dialog1.dismiss();
                        cancleOrderRequset(orderId, positon);
                    }
                });
    }

    /**
     * Status 0 tells other receivers to refresh and then reloads. Statuses 104 to 107 get fixed
     * local messages, and anything else shows the server's message.
     */
    private void cancleOrderRequset(int orderId, final int positon) {
        loadingDialog = DialogUtil.loadingDialog(act);
        ApiService.getInstance().service.cancelOrder(HeaderUtil.getHeader(),
                orderId, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        ResponseData result = ResponseData
                                .parserResponse(response);
                        if (result.status == 0) {
                            // 发送刷新广播，并重新请求数据
                            Intent in = new Intent();
                            // Sent before the reload, so receivers registered for this action
                            // refresh alongside this list.
                            in.setAction("com.valnetix.gukedayisheng.broadcast.refreshServerBroadcastReceiver");
                            act.sendBroadcast(in);

                            requestData();
                        } else if (result.status == 104) {
                            ToastUtil.show("订单状态有误！");
                        } else if (result.status == 105) {
                            ToastUtil.show("一天最多只能取消5次订单！");
                        } else if (result.status == 106) {
                            ToastUtil.show("视频开始前10分钟，不能取消订单！");
                        } else if (result.status == 107) {
                            ToastUtil.show("图文，电话已支付完后，不能取消订单！");
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                });
    }

    /**
     * The loading dialog is created before the network check, so the offline branch has to dismiss
     * it itself before returning.
     */
    private void requestData() {
        loadingDialog = DialogUtil.loadingDialog(act);
        if (!NetworkHelper.isNetworkAvailable(act)) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(act.getResources().getString(R.string.no_network));
            return;
        } else {
            // Always asks for page 1, paired with this adapter's flag.
            ApiService.getInstance().service.getUserOrderListById(
                    HeaderUtil.getHeader(), 1, flag, new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response)
                                throws JSONException {
                            if (null != loadingDialog) {
                                loadingDialog.dismiss();
                            }
                            // The list is emptied, refilled and notified only when status is 0.
                            ResponseData result = ResponseData
                                    .parserResponse(response);
                            if (result.status == 0) {
                                // Clearing comes before parsing, so a response that is not a
                                // JSONArray, or an empty array, still leaves the list empty and
                                // the rows are cleared.
                                datas.clear();
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the generic
                                // List<MyOrderBean> type that Gson needs to build typed elements.
                                Type type = new TypeToken<List<MyOrderBean>>() {
                                }.getType();
                                if (result.response instanceof JSONArray) {
                                    JSONArray object = (JSONArray) result.response;
                                    // The array is turned back into a JSON string so Gson can map
                                    // it onto the bean list.
                                    List<MyOrderBean> list = gson
                                            .fromJson(object.toString(), type);
                                    if (null != list && list.size() > 0) {
                                        datas.addAll(list);
                                    }
                                }
                                notifyDataSetChanged();
                            } else if (result.status == 100) {
                                // 跳登录
                                Intent intent2 = new Intent();
                                intent2.setAction("com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog");
                                act.sendBroadcast(intent2);
                            } else {
                                ToastUtil.show(result.message);
                            }
                        }

                    });
        }
    }

    /**
     * Inner class that caches one row's views after inflation. getView reads its fields on every
     * bind.
     */
    class ViewHolder {
        public ImageView iv_item_type;
        public CircleImageView civ;
        public TextView tev_item_type;
        public TextView tev_order_status;
        public TextView tv_doctor_name;
        public TextView tv_ordertime;
        public TextView tv_orderamt;
        public TextView tv_servermes;
        public Button bt_cancle_order, bt_consulation;
        public LinearLayout ll_bt;
        public View view;
    }
}
