/*
 * Shows a user's health-class videos as rows with a thumbnail and a name, plus an optional delete
 * icon. The isDelete flag decides whether that icon is visible. Tapping the icon opens a confirm
 * dialog. Confirming calls deleteVideo, which checks the network and sends a delete request
 * through ApiService. On a success status it removes the item from the shared list and refreshes
 * the adapter. Each row's click listener is rebuilt on every bind so it captures that row's
 * current position.
 */
package com.valnetix.gukedayisheng.adapters;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.MainActivity;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.bean.MyHealthClassListBean;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHealthClassListAdapter extends BaseAdapter {
    private List<MyHealthClassListBean> datas = null;
    /**
     * The constructor's context is used by deleteVideo for the network check and for string
     * resources; getView uses the parent's context instead.
     */
    private Context context = null;
    private MainActivity act = null;
    /**
     * Fixed for the adapter's lifetime, which is why row visibility can be set once at inflation.
     */
    private boolean isDelete = false;

    public MyHealthClassListAdapter(List<MyHealthClassListBean> datas, Context context, boolean isDelete) {
        this.datas = datas;
        this.context = context;
        this.isDelete = isDelete;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        getItemViewType(position);

        ViewHolder vh = null;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_health_more,
                    null);
            vh.tvSubtitle_left = (TextView) convertView.findViewById(R.id.tv_health_class_all_subtitle_left);
            vh.iv_left = (ImageView) convertView.findViewById(R.id.iv_health_class_all_left);
            vh.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete_video);
            // The delete icon's visibility is set only when a row is inflated; reused rows keep
            // it, and this is consistent because isDelete never changes.
            if (isDelete) {
                vh.iv_delete.setVisibility(View.VISIBLE);
            } else {
                vh.iv_delete.setVisibility(View.GONE);
            }

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        MyHealthClassListBean data = (MyHealthClassListBean) getItem(position);

        String url = data.getPhotoPath();
        // Without a photo path, any pending load for a recycled row is cancelled first so it
        // cannot replace the video placeholder.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, vh.iv_left, GkApplication.imageOptionsVideoList);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(vh.iv_left);
            vh.iv_left.setImageResource(R.drawable.pic_vedio);
        }

        vh.tvSubtitle_left.setText(data.getVideoName());
        // A new listener replaces the old one on each bind, so a recycled row's icon always acts
        // on the position it currently shows.
        vh.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap overwrites the shared dialog1 field; both buttons dismiss whatever
                // dialog1 holds when they are clicked.
                dialog1 = new Dialog(context, R.style.NormalDialog2);
                View dialogView2 = DialogUtil.showDialog(context, R.layout.dialog_my_class_delete, dialog1);
                TextView tv_dialog_mes_title = (TextView) dialogView2.findViewById(R.id.tv_dialog_mes_title);
                tv_dialog_mes_title.setText("确定要删除该健康课吗？");
                dialogView2.findViewById(R.id.bt_dialog_cancle).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();

                    }
                });
                dialogView2.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                        // The item is read from the list again at confirm time, using the position
                        // captured when the row was bound.
                        MyHealthClassListBean data = datas.get(position);
                        int videoId = data.getId();
                        deleteVideo(videoId, position);
                    }
                });
            }
        });


        return convertView;
    }

    /**
     * Shared by every row, so only the most recently opened confirm dialog is reachable through
     * it.
     */
    Dialog dialog1;

    /**
     * Returns at once; without a network it shows a toast and sends no request, otherwise the
     * result arrives later in the handler.
     */
    private void deleteVideo(int videoId, final int position) {
        if (!NetworkHelper.isNetworkAvailable(context)) {
            ToastUtil.show(context.getResources().getString(R.string.no_network));
        } else {
            // The result is discarded; the call is made before the static ApiService.service field
            // is used.
            ApiService.getInstance();
            // The bean is captured now so the later removal goes by object, not by an index that
            // may have shifted before the response.
            final MyHealthClassListBean item = datas.get(position);

            ApiService.service.deleteUserHealthVideo(HeaderUtil.getHeader(), videoId, new ApiResponHandler() {
                @Override
                public void onData(JSONObject jsonObject) throws JSONException {
                    // The response must contain a Meta object with Message and Status; a missing
                    // key throws JSONException out of onData.
                    JSONObject meta = jsonObject.getJSONObject("Meta");
                    String message = meta.getString("Message");
                    int status = meta.getInt("Status");
                    // Status 0 means success; any other value only shows the server message and
                    // leaves the list unchanged.
                    if (status == 0) {
                        // Removing the item shifts later items down; notifyDataSetChanged rebinds
                        // the rows so their listeners capture the new positions.
                        datas.remove(item);
                        notifyDataSetChanged();
                        ToastUtil.show(message);
                    } else {
                        ToastUtil.show(message);
                    }
                }
            });
        }
    }

    class ViewHolder {
        ImageView iv_delete;
        ImageView iv_left;
        TextView tvSubtitle_left;
    }

}
