package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.MyPictureVideoConsulationBean;
import com.valnetix.gukedayisheng.util.DateTimeUtil;
import com.valnetix.gukedayisheng.util.DateUtil;
import com.valnetix.gukedayisheng.view.CircleImageView;
import com.valnetix.gukedayisheng.yuntongxun.modle.IMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的图文问诊
 */
public class MyGraphicViewConsulationAdapter extends BaseAdapter {

    private List<MyPictureVideoConsulationBean> datas = null;
    private List<IMConversation> results = null;

    /**
     * These three strings are compared by exact equality with a conversation's recent message; a
     * match shows a fixed label instead of the raw text, so they must stay identical, character
     * for character, to the messages being compared.
     */
    private String endServiceTxt ="gkdys consult finish ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private String hasValuteTxt = "gkdys consult finish hasValuted ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private String hasRecommend = "gkdys consult finish recommend ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";


    /**
     * datas drives the row count; results is a separate list of conversations matched to rows by
     * VoIP account and order id, and may be null.
     */
    public MyGraphicViewConsulationAdapter(List<MyPictureVideoConsulationBean> datas, ArrayList<IMConversation> results) {
        this.datas = datas;
        this.results = results;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_view_phone_video_consulation, null, false);

            vh.content_rl_01 = (RelativeLayout) convertView.findViewById(R.id.content_rl_01);

            vh.civ = (CircleImageView) convertView.findViewById(R.id.civ_item_phone_vedio_headpic);
            vh.txvName = (TextView) convertView.findViewById(R.id.tv_phone_video_name);
            vh.txvDesc = (TextView) convertView.findViewById(R.id.txv_phone_video_desc);
            vh.txvUsetime = (TextView) convertView.findViewById(R.id.txv_phone_video_usetime);
            vh.txvLasttime = (TextView) convertView.findViewById(R.id.txv_phone_video_lasttime);
            vh.txvContent = (TextView) convertView.findViewById(R.id.txv_phone_video_content);
            vh.txvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            vh.icon_fragment_first_message = (ImageView) convertView.findViewById(R.id.icon_fragment_first_message);


            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        //服务时间
        vh.content_rl_01.setVisibility(View.GONE);


        MyPictureVideoConsulationBean data = (MyPictureVideoConsulationBean) getItem(position);

        String url = data.getPhotoPath();
        // An empty path resets the default head image so a recycled row does not keep the previous
        // row's photo.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().cancelDisplayTask(vh.civ);
            vh.civ.setImageResource(R.mipmap.default_head0);
        } else {
            ImageLoader.getInstance().displayImage(url, vh.civ);
        }

        String name = data.getFullName();
        vh.txvName.setText(name);

        String desc = data.getPostName();
        if (!TextUtils.isEmpty(desc)) {
            vh.txvDesc.setText(desc);
            vh.txvDesc.setVisibility(View.VISIBLE);
        } else {
            vh.txvDesc.setVisibility(View.GONE);
        }

        // Status 2 and 3 both read as in progress, 4 as finished, and every other value, including
        // unknown ones, as cancelled.
        if (data.getStatus() == 2) {
            vh.txvStatus.setText("进行中");
        } else if (data.getStatus() == 3) {
            vh.txvStatus.setText("进行中");
        } else if (data.getStatus() == 4) {
            vh.txvStatus.setText("已完成");
        } else {
            vh.txvStatus.setText("已取消");
        }

        if(results != null && results.size() > 0){
            for(int i= 0;i< results.size(); i++){
                // A conversation matches only when its id equals the row's VoIP account and its
                // order id equals the row's id; the first match wins and returns at once.
                if(results.get(i).getId().equals(datas.get(position).getVoipAccount())
                        &&results.get(i).getOrderId() ==  datas.get(position).getId()){
                   if(results.get(i).getRecentMessage().equals(endServiceTxt)){
                        vh.txvContent.setText("[请对医生服务做出评价]");
                   }else if(results.get(i).getRecentMessage().equals(hasValuteTxt)){
                       vh.txvContent.setText("[您已评价]");
                   }else if(results.get(i).getRecentMessage().equals(hasRecommend)){
                       vh.txvContent.setText("[医生推荐列表]");
                   }else {
                       vh.txvContent.setText(results.get(i).getRecentMessage());
                   }
                    vh.txvLasttime.setVisibility(View.VISIBLE);
                    // On a match the time shows the distance from the conversation's creation time
                    // instead of the pay time, and txvLasttime is made visible.
                    vh.txvLasttime.setText(DateUtil.CounttwoDateDistance(""+DateTimeUtil.getTimeStamp1(results.get(i).getDateCreated())));
                    // The dot shows only for an unread count that is non-empty and not the literal
                    // "0".
                    if(!TextUtils.isEmpty(results.get(i).getUnReadNum())&&!"0".equals(results.get(i).getUnReadNum())){
                        vh.icon_fragment_first_message.setVisibility(View.VISIBLE);//红点
                    }else{
                        vh.icon_fragment_first_message.setVisibility(View.GONE);//红点
                    }
                    return  convertView;
                }else{
                    // The placeholder is written for each non-matching conversation and
                    // overwritten if a later one matches, so with no match the row ends with the
                    // status text and pay time.
                    if(data.getStatus()==2){
                        vh.txvContent.setText("您尚未向医生发起咨询，可立即咨询");
                    }else if(data.getStatus()==3){
                        vh.txvContent.setText("历史消息尚未同步，您可向医生发起咨询。");
                    }else if(data.getStatus()==4){
                        vh.txvContent.setText("历史消息尚未同步，咨询已结束。");
                    }else {
                        vh.txvContent.setText("历史消息尚未同步，咨询已结束。");
                    }
                    vh.icon_fragment_first_message.setVisibility(View.GONE);//红点
                    vh.txvLasttime.setText(DateTimeUtil.format2String2(data.getPayTime(), "yyyy-MM-dd HH:mm"));//时间
                }


            }

        }else{
            // Same placeholder as the no-match case, used when there is no conversation list to
            // search for this row.
            if(data.getStatus()==2){
                vh.txvContent.setText("您尚未向医生发起咨询，可立即咨询");
            }else if(data.getStatus()==3){
                vh.txvContent.setText("历史消息尚未同步，您可向医生发起咨询。");
            }else if(data.getStatus()==4){
                vh.txvContent.setText("历史消息尚未同步，咨询已结束。");
            }else {
                vh.txvContent.setText("历史消息尚未同步，咨询已结束。");
            }
            vh.icon_fragment_first_message.setVisibility(View.GONE);//红点
            vh.txvLasttime.setText(DateTimeUtil.format2String2(data.getPayTime(), "yyyy-MM-dd HH:mm"));//时间
        }


        return convertView;
    }

    class ViewHolder {
        public RelativeLayout content_rl_01;
        public CircleImageView civ;

        public TextView txvName;
        public TextView txvDesc;
        public TextView txvUsetime;
        public TextView txvLasttime;
        public TextView txvContent;
        public TextView txvStatus;
        private ImageView icon_fragment_first_message;
    }

}
