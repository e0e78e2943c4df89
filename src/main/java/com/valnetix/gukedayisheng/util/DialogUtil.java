/*
 * Builds the app's modal dialogs: a centered loading indicator and a bottom share sheet with four
 * platform icons. showDialog inflates a layout into a caller-supplied Dialog, centers it and shows
 * it, and loadingDialog builds on it. The two share methods each fetch the social service into the
 * static mController, register QQ Zone and WeChat handlers, inflate dialog_share, and wire every
 * icon to set content on mController and call postShare with one listener per dialog. That
 * listener is held in listenerLruCache through cacheUntilDismissed, and entryRemoved passes
 * dropped listeners to whatever service mController holds at that moment.
 */
package com.valnetix.gukedayisheng.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.base.BaseActivity;
import com.valnetix.gukedayisheng.bean.InfomationDetailBean;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class DialogUtil {
    public static IWXAPI api;

    /**
     * Inflates resourceId with no parent, so the size comes from the WRAP_CONTENT layout set below
     * rather than the layout's root attributes. It returns the inflated view so callers can look
     * up child views. Touches outside don't close the dialog, but setCancelable is left as it was,
     * so the back key can still cancel it.
     */
    public static View showDialog(Context context, int resourceId, Dialog dialog) {
        View view = LayoutInflater.from(context).inflate(resourceId, null);//得到加载view
        dialog.setContentView(view);//将布局设置给Dialog
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();//显示对话框
        dialog.setCanceledOnTouchOutside(false);
        return view;
    }

    /**
     * The dialog is shown inside showDialog before the image and text are set up. An exception
     * from the view lookup, the cast or the animation is printed, and the already shown dialog is
     * still returned. If showDialog itself throws, the dialog comes back unshown. The caller is
     * responsible for dismissing it.
     */
    public static Dialog loadingDialog(Context context) {
        String msg = "拼命加载中...";
        Dialog dialog = new Dialog(context, R.style.my_progress_dialog_style);
        try {
            View view = showDialog(context, R.layout.my_progress_dialog, dialog);
            ImageView spaceshipImage = (ImageView) view.findViewById(R.id.my_progress_dialog_img);
            TextView tipTextView = (TextView) view.findViewById(R.id.my_progress_dialog_Txt);//提示文字
            //载入动画资源
            AnimationDrawable frameAnim = (AnimationDrawable) context.getResources().getDrawable(R.anim.dialog_progress_loading_anim);
            //使用ImageView显示动画
            spaceshipImage.setBackgroundDrawable(frameAnim);
            // A frame animation shows only its first frame until start() is called.
            frameAnim.start();

            tipTextView.setText(msg);//设置加载信息
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Holds at most five share listeners. Adding a sixth evicts the least recently used one.
     * Replacing an entry under an existing key also calls entryRemoved, as does removing one when
     * its dialog is dismissed. In every case, the dropped listener is unregistered from
     * mController. Entries are never read back.
     */
    private static LruCache<String, SnsPostListener> listenerLruCache = new LruCache<String, SnsPostListener>(5) {
        @Override
        protected void entryRemoved(boolean evicted, String key, SnsPostListener oldValue, SnsPostListener newValue) {
            // mController is static and each share method reassigns it, so a dropped listener is
            // unregistered from the service current at removal time, not necessarily the one it
            // was posted with.
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (mController != null) mController.unregisterListener(oldValue);
        }
    };

    /** Keeps the share dialog's listener in listenerLruCache until the dialog is dismissed. */
    private static void cacheUntilDismissed(Dialog dialog, SnsPostListener snsPostListener) {
        // The key is the current time in milliseconds as a decimal string. The dismiss listener
        // captures it, so dismissing removes only the entry stored by this call.
        final String listenerKey = String.valueOf(System.currentTimeMillis());
        listenerLruCache.put(listenerKey, snsPostListener);
        // This replaces any dismiss listener already set on the dialog. Each share method calls
        // this helper once per dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listenerLruCache.remove(listenerKey);
            }
        });
    }


    /**
     * Reassigned on every share-dialog call and read by the click handlers when they run, not when
     * they are created.
     */
    public static UMSocialService mController;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static void showShareDialog(final Context context , final InfomationDetailBean informationDetail) {
        final BaseActivity baseActivity= (BaseActivity) context;
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // 添加qq空间平台
        final QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(baseActivity,appId,appKey);
        qZoneSsoHandler.addToSocialSDK();
        appId = "YOUR_QQ_APP_ID";
        appKey = "YOUR_QQ_APP_KEY";
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context,appId,appKey);
        qqSsoHandler.addToSocialSDK();
        // The handler set to circle mode serves WeChat Moments. Its isClientInstalled check also
        // gates the WeChat chat icon below, because both handlers use the same WeChat app id.
        final UMWXHandler wxCircleHandler = new UMWXHandler(context,"YOUR_WX_APP_ID","YOUR_WX_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        //添加微信平台
        new UMWXHandler(context,"YOUR_WX_APP_ID","YOUR_WX_APP_SECRET").addToSocialSDK();


        final Dialog dialog = new Dialog(context, R.style.NormalDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);//得到加载view

        dialog.setContentView(view);//将布局设置给Dialog
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Bottom gravity plus MATCH_PARENT width makes the dialog a full-width sheet along the
        // screen's bottom edge. Touching outside it dismisses it, and that also triggers the cache
        // removal set up below.
        dialogWindow.setGravity(Gravity.BOTTOM);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();//显示对话框
        dialog.setCanceledOnTouchOutside(true);

        ImageView weixin = (ImageView) view.findViewById(R.id.iv_weichat);
        ImageView weiXinFriends = (ImageView) view.findViewById(R.id.iv_circlefriends);
        ImageView weibo = (ImageView) view.findViewById(R.id.iv_weibo);
        ImageView qqZone = (ImageView) view.findViewById(R.id.iv_qqzone);

        // onComplete dismisses the sheet whatever platform or eCode is reported, so a failed share
        // also closes it and frees the cached listener.
        final SnsPostListener snsPostListener = new SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {

                dialog.dismiss();
            }
        };
        cacheUntilDismissed(dialog, snsPostListener);

        qqZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qZoneSsoHandler.isClientInstalled()) {
                    QZoneShareContent qzone = new QZoneShareContent();
                    //            设置点击消息的跳转URL
                    qzone.setTargetUrl(informationDetail.getLinkUrl());
                    //设置分享内容的标题
                    qzone.setTitle(informationDetail.getTitle());
                    //设置分享内容
                    qzone.setShareContent(informationDetail.getTitle());
                    //        设置分享图片
                    UMImage urlImage;
                    // The image is the item's photo path when it is neither null nor empty,
                    // otherwise the launcher icon. For example, getPhotoPath() returning "" shares
                    // R.mipmap.ic_launcher. The same choice is repeated in each icon handler.
                    if (informationDetail.getPhotoPath() != null && !"".equals(informationDetail.getPhotoPath())) {
                        urlImage = new UMImage(context, informationDetail.getPhotoPath());
                    } else {
                        urlImage = new UMImage(context, R.mipmap.ic_launcher);
                    }
                    qzone.setShareImage(urlImage);
                    // Content is set on the shared mController right before postShare, since all
                    // four icons post through the same controller.
                    mController.setShareMedia(qzone);
                    mController.postShare(context, SHARE_MEDIA.QZONE, snsPostListener);
                } else {
                    ToastUtil.show("你还未安装QQ");
                }
            }
        });
        weiXinFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxCircleHandler.isClientInstalled()) {
                    UMImage urlImage;
                    if (informationDetail.getPhotoPath() != null && !"".equals(informationDetail.getPhotoPath())) {
                        urlImage = new UMImage(context, informationDetail.getPhotoPath());
                    } else {
                        urlImage = new UMImage(context, R.mipmap.ic_launcher);
                    }
                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setTitle(informationDetail.getTitle());
                    circleMedia.setShareImage(urlImage);
                    circleMedia.setShareContent(informationDetail.getTitle());
                    circleMedia.setTargetUrl(informationDetail.getLinkUrl());
                    mController.setShareMedia(circleMedia);
                    mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, snsPostListener);
                } else {
                    ToastUtil.show("你还未安装微信");
                }
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxCircleHandler.isClientInstalled()) {
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    //        设置分享图片
                    UMImage urlImage;
                    if (informationDetail.getPhotoPath() != null && !"".equals(informationDetail.getPhotoPath())) {
                        urlImage = new UMImage(context, informationDetail.getPhotoPath());
                    } else {
                        urlImage = new UMImage(context, R.mipmap.ic_launcher);
                    }
                    weixinContent.setShareContent(informationDetail.getTitle());
                    weixinContent.setTitle(informationDetail.getTitle());
                    //            设置点击消息的跳转URL
                    weixinContent.setTargetUrl(informationDetail.getLinkUrl());

                    weixinContent.setShareMedia(urlImage);
                    //设置微信内容
                    mController.setShareMedia(weixinContent);
                    mController.postShare(context, SHARE_MEDIA.WEIXIN, snsPostListener);
                } else {
                    ToastUtil.show("你还未安装微信");
                }
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other three icons, Weibo has no client-installed check and always
                // posts. The text is the title and link URL joined with no separator, so title T
                // and URL U give TU.
                SinaShareContent shareContent = new SinaShareContent();
                //        设置分享内容
                shareContent.setShareContent(informationDetail.getTitle()+informationDetail.getLinkUrl());
                //        设置标题
                shareContent.setTitle(informationDetail.getTitle());

                //        设置分享图片

                UMImage urlImage;
                if (informationDetail.getPhotoPath() != null && !"".equals(informationDetail.getPhotoPath())) {
                    urlImage = new UMImage(context, informationDetail.getPhotoPath());
                } else {
                    urlImage = new UMImage(context, R.mipmap.ic_launcher);
                }
                shareContent.setShareImage(urlImage);
                //            设置点击消息的跳转URL


                shareContent.setTargetUrl(informationDetail.getLinkUrl());
                mController.setShareMedia(shareContent);

                mController.postShare(context, SHARE_MEDIA.SINA, snsPostListener);
            }
        });


    }

    /**
     * The same bottom share sheet as showShareDialog, but it registers no plain QQ handler, and
     * its share content objects are sent without any title, text, image or target URL. context
     * must be a BaseActivity, or the cast throws.
     */
    public static void showCodeShareDialog(final Context context) {
        final BaseActivity baseActivity= (BaseActivity) context;
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // 添加qq空间平台
        final QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(baseActivity,appId,appKey);
        qZoneSsoHandler.addToSocialSDK();

        final UMWXHandler wxCircleHandler = new UMWXHandler(context,"YOUR_WX_APP_ID","YOUR_WX_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        //添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(context,"YOUR_WX_APP_ID","YOUR_WX_APP_SECRET");
        wxHandler.addToSocialSDK();


        final Dialog dialog = new Dialog(context, R.style.NormalDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);//得到加载view

        dialog.setContentView(view);//将布局设置给Dialog
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();//显示对话框
        dialog.setCanceledOnTouchOutside(true);

        ImageView weixin = (ImageView) view.findViewById(R.id.iv_weichat);
        ImageView weiXinFriends = (ImageView) view.findViewById(R.id.iv_circlefriends);
        ImageView weibo = (ImageView) view.findViewById(R.id.iv_weibo);
        ImageView qqZone = (ImageView) view.findViewById(R.id.iv_qqzone);

        // onComplete does nothing here, so the sheet stays open after a share. It closes only on
        // an outside touch, the back key or an explicit dismiss, and each of these releases the
        // cached listener.
        final SnsPostListener snsPostListener = new SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {
            }
        };
        cacheUntilDismissed(dialog, snsPostListener);

        qqZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qZoneSsoHandler.isClientInstalled()) {
                    QZoneShareContent qzone = new QZoneShareContent();
                    mController.setShareMedia(qzone);
                    mController.postShare(context, SHARE_MEDIA.QZONE, snsPostListener);
                } else {
                    ToastUtil.show("你还未安装QQ");
                }
            }
        });
        weiXinFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxCircleHandler.isClientInstalled()) {
                    CircleShareContent circleMedia = new CircleShareContent();
                    mController.setShareMedia(circleMedia);
                    mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, snsPostListener);
                } else {
                    ToastUtil.show("你还未安装微信");
                }
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxCircleHandler.isClientInstalled()) {
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    //设置微信内容
                    mController.setShareMedia(weixinContent);
                    mController.postShare(context, SHARE_MEDIA.WEIXIN, snsPostListener);
                } else {
                    ToastUtil.show("你还未安装微信");
                }
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no client-installed check for Weibo here either.
                SinaShareContent shareContent = new SinaShareContent();
                mController.setShareMedia(shareContent);

                mController.postShare(context, SHARE_MEDIA.SINA, snsPostListener);
            }
        });


    }
}
