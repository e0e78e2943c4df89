/*
 * Shows one health-class video: loads its details from the server by video id, fills the text
 * views, and plays the video inline with control bars that hide themselves after a delay.
 * initViews finds the views, then initDatas reads the id, registers a broadcast receiver and a
 * screen-off listener, and calls requestDatas; on a successful response playback starts at once on
 * Wi-Fi, otherwise it waits for the start button. Once the video is prepared, a one-second Timer
 * posts messages to mHandler, which moves the SeekBar on the main thread. Horizontal swipes on the
 * video seek, and the join button posts a collection request. onPause and onResume save and
 * restore the position, and onDestroyView releases the receiver, the screen listener and the
 * timer.
 */
package com.valnetix.gukedayisheng.fragments.healthclass;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.FullScreenPlayActivity;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.HealthClassDetailBean;
import com.valnetix.gukedayisheng.util.DensityUtil;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ScreenListener;
import com.valnetix.gukedayisheng.util.StringUtil;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.view.FullScreenVideoView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康课详情
 */
public class HealthClassDetailFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = HealthClassDetailFragment.class.getSimpleName();

	/**
	 * mVideofrimg covers the video: it is hidden once the video is prepared and shown again in
	 * onPause and onResume.
	 */
	private ImageView mVideofrimg, mVideoPic, mFullScreen, mStartPlay, mPlay;

	private TextView mTv_videoTitle, mTv_vName, mTv_title, mTv_subTitle, mTv_classStyle, mTv_teacher, mTv_content;

	private Button mJoinClass;

	private SeekBar mSeekBar;
	// 视频路径
	private String videoUrl = "";
	private FullScreenVideoView mVideo;
	// 暂停的当前时间
	private int currentTime;
	// 准备好后跳转到的播放位置
	private int playTime;

	/**
	 * Touch-down point, compared on ACTION_UP to tell a tap from a drag.
	 */
	private int startX, startY;

	/**
	 * Milliseconds before hideRunnable toggles the control bars, 5000 = 5 s.
	 */
	private static final int HIDE_TIME = 5000;

	/**
	 * Screen size in pixels; width turns a swipe distance into a fraction of the video's duration.
	 */
	private float height, width;

	/**
	 * The two control bars, always shown or hidden together by showOrHide according to mTopView's
	 * visibility.
	 */
	private View mTopView, mBottomView;
	/**
	 * Start overlay, hidden once playback is started.
	 */
	private RelativeLayout mRl_start;
	/**
	 * Minimum movement in pixels (18 dp) on an axis before a move counts as a swipe on that axis.
	 */
	private int threshold;

	/**
	 * Set in onPause so that onResume restores the position only after a real pause.
	 */
	private boolean isPause;

	/**
	 * Last point a move was handled at; deltas are measured from here, so each seek uses only the
	 * new movement.
	 */
	private float mLastMotionX, mLastMotionY;

	/**
	 * Defaults to 0 when neither the arguments nor the intent carry VIDEO_ID; sent with both the
	 * detail and the join request.
	 */
	private int video_id = 0;

	/**
	 * Null until a detail response with status 0 parses; the join click checks it before calling
	 * joinClass.
	 */
	private HealthClassDetailBean datas = null;
	/**
	 * True when the fragment got no arguments and read its id from the activity intent; back then
	 * finishes the activity instead of popping the back stack.
	 */
	private boolean isFinish;

	/**
	 * Progress ticker, replaced on each prepare so only one runs, and cancelled in onDestroyView.
	 */
	private Timer timer;

	/**
	 * 初始化控件
	 */
	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		// Inflated without attaching; BaseFragment is expected to use mRootView.
		mRootView = inflater.inflate(R.layout.fragment_health_class_detail, container, false);

		ImageView iv_back = (ImageView) mRootView.findViewById(R.id.imv_health_class_detail_back);
		mTv_title = (TextView) mRootView.findViewById(R.id.tv_health_class_detail_title);
		ImageView iv_share = (ImageView) mRootView.findViewById(R.id.imv_health_class_detail_share);
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_share.setEnabled(false);
		mTv_subTitle = (TextView) mRootView.findViewById(R.id.tv_health_class_detail_subtitle);
		mTv_classStyle = (TextView) mRootView.findViewById(R.id.tv_health_class_detail_classstytle);
		mTv_teacher = (TextView) mRootView.findViewById(R.id.tv_health_class_detail_teacher);
		mTv_content = (TextView) mRootView.findViewById(R.id.tv_health_class_detail_content);
		mVideo = (FullScreenVideoView) mRootView.findViewById(R.id.videoView);
		mJoinClass = (Button) mRootView.findViewById(R.id.bt_health_class_join_h);
		mJoinClass.setOnClickListener(this);

		mPlay = (ImageView) mRootView.findViewById(R.id.bt_health_class_detai_play);

		mSeekBar = (SeekBar) mRootView.findViewById(R.id.bt_health_class_detai_seekbar);
		mTopView = mRootView.findViewById(R.id.rl_health_class_detail_rv);
		mBottomView = mRootView.findViewById(R.id.rl_health_class_detail_bv);

		mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		mPlay.setOnClickListener(this);

		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

		mStartPlay = (ImageView) mRootView.findViewById(R.id.iv_health_class_detail_startP);
		mStartPlay.setOnClickListener(this);
		mRl_start = (RelativeLayout) mRootView.findViewById(R.id.rl_health_class_detail_StartP);

		mFullScreen = (ImageView) mRootView.findViewById(R.id.bt_health_class_detai_fullsvreen);
		mFullScreen.setOnClickListener(this);
		mTv_videoTitle = (TextView) mRootView.findViewById(R.id.tv_health_class_detail_videotitle);
		mVideoPic = (ImageView) mRootView.findViewById(R.id.iv_health_class_detail_videoPic);
		mTv_vName = (TextView) mRootView.findViewById(R.id.tv_health_class_detail_vname);
		mVideofrimg = (ImageView) mRootView.findViewById(R.id.iv_health_class_full_video);

	}

	/**
	 * 数据初始化
	 */
	@Override
	protected void initDatas() {
		Bundle bundle = getArguments();
		if (null != bundle) {

			// With arguments, JOIN == 1 marks the button as joined before the server answers.
			video_id = bundle.getInt("VIDEO_ID");
			int join = bundle.getInt("JOIN", 0);
			if (join == 1) {
				mJoinClass.setText("已加入健康课");
				mJoinClass.setBackgroundResource(R.drawable.bg_join_class_gethl_isselected);
				mJoinClass.setClickable(false);
			}
			isFinish=false;
		} else {
			// Without arguments the id comes from the host activity's intent, with 0 as the
			// fallback.
			video_id = getActivity().getIntent().getIntExtra("VIDEO_ID", 0);
			isFinish=true;
		}

		width = DensityUtil.getWidthInPx(mRootView.getContext());
		height = DensityUtil.getHeightInPx(mRootView.getContext());
		threshold = DensityUtil.dip2px(mRootView.getContext(), 18);

		// Registered here and unregistered in onDestroyView, so it lives as long as the fragment's
		// view.
		receiver = new HealthClassDetailFragmentBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(HealthClassDetailFragmentBroadcastReceiver.Name);
		getActivity().registerReceiver(receiver, filter);
		screenListener = new ScreenListener(getActivity());
		// Turning the screen off pauses the video and shows the play icon; the other two callbacks
		// only log.
		screenListener.begin(new ScreenListener.ScreenStateListener() {

			@Override
			public void onUserPresent() {
				Log.e("onUserPresent", "onUserPresent");
			}

			@Override
			public void onScreenOn() {
				Log.e("onScreenOn", "onScreenOn");
			}

			@Override
			public void onScreenOff() {
				mVideo.pause();
				mPlay.setImageResource(R.drawable.vedio_play_btn);

			}
		});
		// 拉取数据
		requestDatas();
	}

	/**
	 * Non-Wi-Fi confirmation dialog, built on the first start tap and only re-shown on later taps.
	 */
	Dialog dialog1;

	/**
	 * Shared by requestDatas and joinClass; each request replaces it and dismisses it when offline
	 * or when the response arrives.
	 */
	Dialog loadingDialog;

	private ScreenListener screenListener;

	private void requestDatas() {
		// The loading dialog opens before the network check, so the offline branch must dismiss it
		// again.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			if (null != loadingDialog) {
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
		} else {
			ApiService.getInstance().service.getHealthVideoDetail(HeaderUtil.getHeader(), video_id, new ApiResponHandler() {

				@Override
				public void onData(JSONObject response) throws JSONException {

					if (null != loadingDialog) {
						loadingDialog.dismiss();
					}
					// The response carries Meta with Status and Message; Status 0 means success,
					// and the payload is then in Response.
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					if (status == 0) {
						JSONObject object = response.getJSONObject("Response");
						Gson gson = new Gson();
						if (null != object) {
							// Gson maps the Response object onto the bean; the fields are only
							// filled in when that yields a non-null object.
							datas = gson.fromJson(object.toString(), HealthClassDetailBean.class);

							if (null != datas) {
								mTv_title.setText(datas.getMajorName());
								mTv_videoTitle.setText(datas.getVideoName());
								videoUrl = datas.getVideoPath();
								datas.getPhotoPath();
								mTv_subTitle.setText(datas.getVideoName());
								mTv_classStyle.setText("类型：" + datas.getMajorName());
								mTv_teacher.setText("讲师：" + datas.getLectName());
								mTv_content.setText(datas.getVideoDesc());
								// IsSelected 1 means the user has already joined, so the button is
								// locked just as when JOIN == 1.
								if (datas.getIsSelected() == 1) {
									mJoinClass.setText("已加入健康课");
									mJoinClass.setBackgroundResource(R.drawable.bg_join_class_gethl_isselected);
									mJoinClass.setClickable(false);
								}

								// On Wi-Fi playback starts without asking; otherwise the label
								// names the coming video and the start button takes over.
								if (NetworkHelper.isWifi(getActivity())) {
									// 设置自动隐藏
									mRl_start.setVisibility(View.GONE);
									showOrHide();
									playVideo();
								} else {
									mTv_vName.setText("即将播放  " + datas.getVideoName());
								}

							}

						}

					} else {
						// A non-zero status only shows the server's message; no fields are filled.
						ToastUtil.show(msg);
					}
				}
			});
		}
	}

	// 声音
	private AudioManager mAudioManager;
	// 点击了视频
	private boolean isClick = true;

	/**
	 * 滑动屏幕触发方法,video触摸监听
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		// Returns true for every event so the view keeps receiving MOVE and UP after DOWN.
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				mLastMotionX = x;
				mLastMotionY = y;
				startX = (int) x;
				startY = (int) y;
				break;
			case MotionEvent.ACTION_MOVE:// 移动
				float deltaX = x - mLastMotionX;
				float deltaY = y - mLastMotionY;
				float absDeltaX = Math.abs(deltaX);
				float absDeltaY = Math.abs(deltaY);
				boolean isAdjustAudio = false;
				// 水平和垂直方向都超过阈值时，按移动较大的方向处理；都未超过阈值时不处理
				if (absDeltaX > threshold && absDeltaY > threshold) {
					if (absDeltaX < absDeltaY) {
						isAdjustAudio = true;// 调节
					} else {
						isAdjustAudio = false;
					}

				} else if (absDeltaX < threshold && absDeltaY > threshold) {
					isAdjustAudio = true;
				} else if (absDeltaX > threshold && absDeltaY < threshold) {
					isAdjustAudio = false;
				} else {
					break;
				}
				if (!isAdjustAudio) {
					// 调节进度
					if (deltaX > 0) {
						// 快进
						if (mVideo.getCurrentPosition() != 0) {
							forward(absDeltaX);
						}
					} else if (deltaX < 0) {
						// 快退
						if (mVideo.getCurrentPosition() != 0) {
							backward(absDeltaX);
						}
					}
				}
				mLastMotionX = x;
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:// 离开
				// A release more than threshold away from the down point on either axis counts as
				// a drag and does not toggle the bars.
				if (Math.abs(x - startX) > threshold || Math.abs(y - startY) > threshold) {
					isClick = false;
				}
				mLastMotionX = 0;
				mLastMotionY = 0;
				startX = 0;
				if (isClick) {
					showOrHide();
				}
				isClick = true;
				break;
			}

			return true;
		}
	};

	/**
	 * 后退
	 */
	private void backward(float delataX) {
		// The offset is the swipe's share of the screen width times the duration: 54 px on a 1080
		// px screen over 600000 ms gives 30000 ms. The bar then shows percent, for example 300000
		// * 100 / 600000 = 50.
		int current = mVideo.getCurrentPosition();
		int backwardTime = (int) (delataX / width * mVideo.getDuration());
		int currentTime = current - backwardTime;
		mVideo.seekTo(currentTime);
		mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());

	}

	/**
	 * 前进
	 */
	private void forward(float delataX) {
		// Mirror of backward: the same width-scaled offset is added, and the bar is set in percent
		// of the duration.
		int current = mVideo.getCurrentPosition();
		int forwardTime = (int) (delataX / width * mVideo.getDuration());
		int currentTime = current + forwardTime;
		mVideo.seekTo(currentTime);
		mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
	}

	/**
	 * 播放
	 */
	private void playVideo() {
		// An empty URL only shows a toast, so no listeners are attached.
		if (!StringUtil.isEmpty(videoUrl)) {
			mVideo.setVideoPath(videoUrl);
			mVideo.requestFocus();

			mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// The video's own size is passed to the view before start, so it can lay
					// itself out.
					mVideo.setVideoWidth(mp.getVideoWidth());
					mVideo.setVideoHeight(mp.getVideoHeight());
					mVideo.start();
					// A non-zero playTime moves the video to that point right after it starts.
					if (playTime != 0) {
						mVideo.seekTo(playTime);
					}
					// Removing before posting keeps a single pending hide.
					mHandler.removeCallbacks(hideRunnable);
					mHandler.postDelayed(hideRunnable, HIDE_TIME);

					mVideofrimg.setVisibility(View.GONE);
					if (null != timer) {
						timer.cancel();
					}
					timer = new Timer();
					// TimerTask runs off the main thread, so it only sends message 1 and mHandler
					// updates the SeekBar.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							// 将视频播放进度发送给handler更新到SeekBar
							mHandler.sendEmptyMessage(1);
						}
					}, 0, 1000);
				}
			});
			mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// On completion the bar returns to 0 and the icon goes back to play.
					mPlay.setImageResource(R.drawable.vedio_play_btn);
					mSeekBar.setProgress(0);
				}
			});

			mVideo.setOnTouchListener(mTouchListener);

		} else {
			ToastUtil.show("当前视频不可播放，请稍后重试!");
		}

	}

	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Dragging the bar cancels the pending hide, and letting go schedules it again.
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mHandler.removeCallbacks(hideRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags seek; the handler's own setProgress calls arrive with fromUser
			// false. Progress 25 of a 600000 ms video seeks to 150000 ms.
			if (fromUser) {
				int time = mVideo.getDuration() * progress / 100;
				mVideo.seekTo(time);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				// Message 1 is the timer's tick. Position is shown in percent, and within 100 ms
				// of the end the bar is set back to 0. The secondary progress shows the buffered
				// percentage.
				if (mVideo.getCurrentPosition() > 0) {
					// 当前进度
					int progress = mVideo.getCurrentPosition() * 100 / mVideo.getDuration();
					mSeekBar.setProgress(progress);
					if (mVideo.getCurrentPosition() > (mVideo.getDuration() - 100)) {
						mSeekBar.setProgress(0);
					}
					// 二级缓存当前进度
					mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());
				} else {
					mSeekBar.setProgress(0);
				}
				break;
			// Message 2 toggles the control bars.
			case 2:
				showOrHide();
				break;
			}
		}
	};

	/**
	 * Hiding plays the leave animations and sets GONE only when they end; showing sets VISIBLE
	 * first, so the entry animation can be seen, then schedules the hide after HIDE_TIME.
	 * clearAnimation stops an animation that is still running before the new one starts.
	 */
	private void showOrHide() {
		if (mTopView.getVisibility() == View.VISIBLE) {
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.option_leave_from_top);
			animation.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(animation);

			mBottomView.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.option_leave_from_bottom);
			animation1.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(animation1);
		} else {
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.option_entry_from_top);
			mTopView.startAnimation(animation);

			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(animation1);
			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	}

	/**
	 * Toggles rather than hides, so it relies on the bars being visible when it runs.
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			showOrHide();
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imv_health_class_detail_back:
			// isFinish is set in initDatas from whether an arguments bundle was present.
			if(isFinish){
				getActivity().finish();
			}else{
				getActivity().getSupportFragmentManager().popBackStack();
			}
			break;
		case R.id.bt_health_class_detai_play:
			// Play button toggles on isPlaying, and the icon shows the action the next tap will
			// take.
			if (mVideo.isPlaying()) {
				mVideo.pause();
				mPlay.setImageResource(R.drawable.vedio_play_btn);
			} else {
				mVideo.start();
				mPlay.setImageResource(R.drawable.vedio_stop_btn);
			}
			break;

		case R.id.bt_health_class_detai_fullsvreen:
			// 全屏播放新的activity
			mVideo.pause();
			mPlay.setImageResource(R.drawable.vedio_play_btn);
			if (mVideo.isPlaying()) {
				mVideo.pause();
				mPlay.setImageResource(R.drawable.vedio_play_btn);
			}
			Intent intent = new Intent(getActivity(), FullScreenPlayActivity.class);
			intent.putExtra("currentTime", mVideo.getCurrentPosition());
			intent.putExtra("URL", datas.getVideoPath());
			intent.putExtra("VIDEONAME", datas.getVideoName());
			startActivityForResult(intent, 12);
			break;
		case R.id.iv_health_class_detail_startP:
			// 开始播放
			if (!StringUtil.isEmpty(videoUrl)) {
				// Off Wi-Fi the user must confirm in dialog1; Continue runs the same steps as the
				// Wi-Fi branch.
				if (NetworkHelper.isWifi(getActivity())) {
					mRl_start.setVisibility(View.GONE);
					showOrHide();
					playVideo();
				} else {
					if (null == dialog1) {
						dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
						View view = DialogUtil.showDialog(getActivity(), R.layout.dialog_my_more_update, dialog1);
						TextView title = (TextView) view.findViewById(R.id.tv_dialog_mes_title);
						Button dialog_ok = (Button) view.findViewById(R.id.bt_dialog_mes_ok);
						dialog_ok.setText("继续");
						Button dialog_cancle = (Button) view.findViewById(R.id.bt_dialog_cancle);
						dialog_cancle.setText("取消");
						title.setText("当前网络在非WIFI环境，是否继续？");
						dialog_cancle.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog1.dismiss();
							}
						});
						dialog_ok.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog1.dismiss();
								// 设置自动隐藏
								mRl_start.setVisibility(View.GONE);
								showOrHide();
								playVideo();
							}
						});
					} else {
						if (!dialog1.isShowing()) {
							dialog1.show();
						}
					}

				}
			} else {
				ToastUtil.show("当前视频不可播放，请稍后重试!");
			}
			break;
		case R.id.bt_health_class_join_h:
			// 加入健康课
			app = (GkApplication) getActivity().getApplication();
			if (app.isUserLogin()) {
				if (null != datas) {
					joinClass();
				}
			} else {
				Intent intent2 = new Intent(getActivity(), LoginHomeActivity.class);
				intent2.putExtra("WHERE", "HEALTHCLASSDETAIL");
				startActivityForResult(intent2, 10);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Application object, fetched again on each join click to check the login state.
	 */
	GkApplication app;

	/**
	 * 加入健康课
	 */
	private void joinClass() {
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			if (null != loadingDialog) {
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
		} else {
			// Sends the id together with the loaded photo path and video name, so datas must be
			// non-null here.
			ApiService.getInstance().service.addHealthCollection(HeaderUtil.getHeader(), video_id, datas.getPhotoPath(), datas.getVideoName(), new ApiResponHandler() {

				@Override
				public void onData(JSONObject response) throws JSONException {

					if (null != loadingDialog) {
						loadingDialog.dismiss();
					}
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					// Status 0 locks the button as joined, status 100 broadcasts the dialog
					// action, and any other status shows the server's message.
					if (status == 0) {

						ToastUtil.show("加入成功");
						mJoinClass.setText("已加入健康课");
						mJoinClass.setBackgroundResource(R.drawable.bg_join_class_gethl_isselected);
						mJoinClass.setClickable(false);

					} else if (status == 100) {
						Intent intent = new Intent();
						intent.setAction("com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog");
						getActivity().sendBroadcast(intent);
					} else {
						ToastUtil.show(msg);
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		// After a pause: seek to the saved position, then flip the play state, pausing if playing
		// and starting if not, with the icon to match.
		if (isPause) {
			mVideo.seekTo(currentTime);
			mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());

			if (mVideo.isPlaying()) {
				mVideo.pause();
				mPlay.setImageResource(R.drawable.vedio_play_btn);
			} else {
				mVideo.start();
				mPlay.setImageResource(R.drawable.vedio_stop_btn);
			}
			isPause = false;
		}

		// The cover image is shown on every resume, not only after a pause.
		mVideofrimg.setVisibility(View.VISIBLE);
		super.onResume();
	}

	@Override
	public void onPause() {
		mVideofrimg.setVisibility(View.VISIBLE);
		// Saves the position for onResume and sets isPause so that onResume acts on it.
		currentTime = mVideo.getCurrentPosition();
		isPause = true;
		super.onPause();

	}

	@Override
	public void onDestroyView() {
		// Null after unregistering, so a repeated call does not unregister twice.
		if (null != receiver) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		if (null != screenListener) {
			screenListener.unregisterListener();
		}
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		super.onDestroyView();
	}

	public HealthClassDetailFragmentBroadcastReceiver receiver;

	/**
	 * Takes a position in the currentTime extra (default 0), seeks there and sets the bar in
	 * percent.
	 */
	public class HealthClassDetailFragmentBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.valnetix.gukedayisheng.broadcast.HealthClassDetailFragmentBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			currentTime = intent.getIntExtra("currentTime", 0);
			mVideo.seekTo(currentTime);
			mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
		}

	}

	/**
	 * No-op AnimationListener, so callers override only onAnimationEnd.
	 */
	private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}

	}
}
