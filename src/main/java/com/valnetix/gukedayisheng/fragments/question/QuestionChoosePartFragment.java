/*
 * Shows a body diagram and turns touches on it into a chosen body part, using the
 * `DetectionBodyHelper` singleton for the hit test. `initViews` sizes the body image from the
 * screen size and derives the grid cell size and side margin. `initDatas` hands those numbers to
 * the helper, so it relies on `initViews` having run first. Touch down and move light up a
 * highlight image for the part under the finger. Touch up either swaps to an arm or leg detail
 * view or opens the part list screen. The hint text and its tag (0 or 1) record which view is
 * showing and are shared by `onClick` and `partOnChoosed`.
 */
package com.valnetix.gukedayisheng.fragments.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.util.DetectionBodyHelper;
import com.valnetix.gukedayisheng.util.Helper;

/**
 * 选择疾病部位界面
 */
public class QuestionChoosePartFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

	/**
	 * 该界面标记
	 */
	public static final String TAG = QuestionChoosePartFragment.class.getSimpleName();

	/**
	 * Layout params of the body image; the same object is also given to the highlight image so the
	 * overlay has exactly the body's size.
	 */
	RelativeLayout.LayoutParams linearParams;
	LinearLayout.LayoutParams linearParams1;
	/**
	 * 顶部栏布局
	 */
	private LinearLayout top_bar;
	/**
	 * 人体图片左右两侧的边距
	 */
	private double bianju;
	/**
	 * 显示背景布局
	 */
	private LinearLayout part_bg;
	/**
	 * 显示人体部位图片
	 */
	private ImageView mImvBody;
	/**
	 * 显示人体高亮部位图
	 */
	private ImageView mImvHightPart;
	/**
	 * 切换正反面
	 */
	private ImageView mImvSwitch;

	/**
	 * X 轴方向每个格子的宽度
	 */
	public double everyX;
	/**
	 * y轴方向每格格子的高度
	 */
	public double everyY;

	/**
	 * 提示该界面功能的提示文本
	 */
	private TextView mTxvHint;

	/**
	 * 当前状态 正面，背面，手部，足部
	 */
	private int currentState = 0;

	/**
	 * 文本框对应的通用返回按钮
	 */
	private ImageView imv_common_title_back;

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.fragment_question_choose_part, container, false);
		part_bg = (LinearLayout) mRootView.findViewById(R.id.part_bg);
		mImvBody = (ImageView) mRootView.findViewById(R.id.imv_fragment_question_choose_part_body);
		mImvHightPart = (ImageView) mRootView.findViewById(R.id.imv_fragment_question_choose_part_hight);
		mImvSwitch = (ImageView) mRootView.findViewById(R.id.imv_fragment_question_choose_part_switch);
		mTxvHint = (TextView) mRootView.findViewById(R.id.imv_fragment_question_choose_part_hint);

		top_bar = (LinearLayout) mRootView.findViewById(R.id.top_bar);
		imv_common_title_back = (ImageView) mRootView.findViewById(R.id.imv_common_title_back);
		imv_common_title_back.setOnClickListener(this);

		/**
		 * 测量顶部栏的尺寸
		 */
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		top_bar.measure(w, h);
		top_bar.getMeasuredHeight();

		linearParams = (RelativeLayout.LayoutParams) mImvBody.getLayoutParams();
		// Height fills `screenHeight1` and width keeps a 108:192 ratio. Multiplying before
		// dividing keeps integer precision: a height of 1000 gives 108000 / 192 = 562, with the .5
		// truncated.
		linearParams.height = screenHeight1;
		linearParams.width = linearParams.height * 108 / 192;
		mImvBody.setLayoutParams(linearParams);
		// Sharing the params keeps the highlight picture aligned pixel for pixel over the body
		// picture.
		mImvHightPart.setLayoutParams(linearParams);

		// Blank margin on each side of the centred body image, e.g. a screen width of 1080 and an
		// image width of 562 give 259.
		bianju = (screenWidth - linearParams.width) / 2;
		// The screen is split into a 14 by 24 grid; a 1400 by 2400 area gives cells of 100 by 100.
		everyX = screenWidth1 / 14;
		everyY = screenHeight1 / 24;

		mImvSwitch.setOnClickListener(this);
		mTxvHint.setOnClickListener(this);
		// Tag 0 means the front is showing, so the next switch goes to the back.
		mTxvHint.setTag(0);

		// Because the view is long-clickable, its own touch handling claims `ACTION_DOWN`. Since
		// `onTouch` returns false, this is what keeps `MOVE` and `UP` events arriving here.
		mImvBody.setLongClickable(true);
		mImvBody.setOnTouchListener(this);
	}

	@Override
	protected void initDatas() {
		// These fields are assigned before `init()` is called on the helper.
		DetectionBodyHelper.getInstance().ex1 = everyX;
		DetectionBodyHelper.getInstance().ey1 = everyY;
		DetectionBodyHelper.getInstance().offset = bianju;
		DetectionBodyHelper.getInstance().init();
		// detectionPoint reads them.
		currentState = DetectionBodyHelper.STATUS_FRONT;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_common_title_back:
			// The text "全身" means an arm or leg detail view is showing. Back then returns to a
			// full body side chosen by the tag instead of leaving. Tag 1 (set when the detail was
			// entered from the front) restores the front; tag 0 restores the back.
			if (mTxvHint.getText().equals("全身")) {
				final int tag = (Integer) mTxvHint.getTag();
				if (tag == 0) {
					mImvSwitch.setImageResource(R.drawable.btn_question_choose_part_switch);
					// The hint names the side the next switch leads to, so on the back view it
					// reads "正面".
					mTxvHint.setText("正面");
					mTxvHint.setTag(1);
					mImvBody.setImageResource(R.mipmap.body_back_pic);
					currentState = DetectionBodyHelper.STATUS_BACK;
				} else {
					mTxvHint.setText("背面");
					mTxvHint.setTag(0);
					mImvSwitch.setImageResource(R.drawable.btn_question_choose_part_switch);
					mImvBody.setImageResource(R.mipmap.body_front_pic);
					currentState = DetectionBodyHelper.STATUS_FRONT;
				}
			} else {
				// On either full body view, back closes the hosting activity.
				getActivity().finish();
			}
			break;
		case R.id.imv_fragment_question_choose_part_switch:// 点击切换按钮
		case R.id.imv_fragment_question_choose_part_hint:// 点击提示文本，效果同点击切换按钮
			// Toggles front and back. From a detail view it uses the same tag, so it behaves like
			// the back button above.
			final int tag = (Integer) mTxvHint.getTag();
			if (tag == 0) {
				mImvSwitch.setImageResource(R.drawable.btn_question_choose_part_switch);
				mTxvHint.setText("正面");
				mTxvHint.setTag(1);
				mImvBody.setImageResource(R.mipmap.body_back_pic);
				currentState = DetectionBodyHelper.STATUS_BACK;
			} else {
				mTxvHint.setText("背面");
				mTxvHint.setTag(0);
				mImvSwitch.setImageResource(R.drawable.btn_question_choose_part_switch);
				mImvBody.setImageResource(R.mipmap.body_front_pic);
				currentState = DetectionBodyHelper.STATUS_FRONT;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// 按下时显示高亮部位
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the helper's margin and grid were computed
			// from screen sizes, not view-local ones.
			float x = event.getRawX();
			float y = event.getRawY();
			countClickPositionArea(x, y);
			break;
		// 抬起时选中某个部位
		case MotionEvent.ACTION_UP:
			// The highlight is hidden before the choice is made, so it does not stay on after the
			// finger lifts.
			mImvHightPart.setVisibility(View.GONE);
			x = event.getRawX();
			y = event.getRawY();
			// The result depends on `currentState`: full body parts switch views, while detail
			// view parts open the list screen.
			int part = DetectionBodyHelper.getInstance().detectionPoint(currentState, x, y);
			partOnChoosed(part);
			break;
		// 移动滑动显示高亮部位
		case MotionEvent.ACTION_MOVE:
			x = event.getRawX();
			y = event.getRawY();
			countClickPositionArea(x, y);
			break;
		}
		// Returning false lets the view's own touch handling run too, which the long-clickable
		// setting relies on to keep getting events.
		return false;
	}

	/**
	 * 根据点击位置算出对应部位并显示高亮图
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 */
	private void countClickPositionArea(float x, float y) {
		int part = DetectionBodyHelper.getInstance().detectionPoint(currentState, x, y);
		// -1 marks "no highlight": any part not listed below, including a touch that hits nothing,
		// hides the overlay.
		int partResourceId = -1;
		switch (part) {
		case DetectionBodyHelper.FRONT_HEAD:
			partResourceId = R.mipmap.neck_shoulder_body_front_hl;
			break;
		case DetectionBodyHelper.FRONT_BREAST:
			partResourceId = R.mipmap.breast_back_body_front_hl;
			break;
		case DetectionBodyHelper.FRONT_BELLY:
		// Belly and both legs share one waist and leg highlight; both arms likewise share one hand
		// image.
		case DetectionBodyHelper.FRONT_LEFT_LEG:
		case DetectionBodyHelper.FRONT_RIGHT_LEG:
			partResourceId = R.mipmap.twist_leg_body_front_hl;
			break;
		case DetectionBodyHelper.FRONT_LEFT_ARM:
		case DetectionBodyHelper.FRONT_RIGHT_ARM:
			partResourceId = R.mipmap.hand_body_front_hl;
			break;
		case DetectionBodyHelper.BACK_ANTISTERNUM:
			partResourceId = R.mipmap.antisternum_body_back_hl;
			break;
		case DetectionBodyHelper.BACK_HEAD:
			partResourceId = R.mipmap.neck_shoulder_body_back_hl;
			break;
		case DetectionBodyHelper.BACK_BREAST:
			partResourceId = R.mipmap.breast_body_back_hl;
			break;
		case DetectionBodyHelper.BACK_BELLY:
		case DetectionBodyHelper.BACK_LEFT_LEG:
		case DetectionBodyHelper.BACK_RIGHT_LEG:
			partResourceId = R.mipmap.twist_leg_body_back_hl;
			break;
		case DetectionBodyHelper.BACK_LEFT_ARM:
		case DetectionBodyHelper.BACK_RIGHT_ARM:
			partResourceId = R.mipmap.hand_body_back_hl;
			break;
		case DetectionBodyHelper.BIG_ARM_ELBOW:
			partResourceId = R.mipmap.elbow_hands_detail_hl;
			break;
		case DetectionBodyHelper.BIG_ARM_WRIST:
			partResourceId = R.mipmap.wrist_hands_detail_hl;
			break;
		case DetectionBodyHelper.BIG_ARM_HAND:
			partResourceId = R.mipmap.hand_hands_detail_hl;
			break;
		case DetectionBodyHelper.BIG_ARM_ALL_ARM:
			partResourceId = R.mipmap.hands_hands_detail_hl;
			break;
		case DetectionBodyHelper.BIG_SHOULDER_JOINT:
			partResourceId = R.mipmap.shoulder_joint_detail_hl;
			break;
		case DetectionBodyHelper.BIG_LEG_PELVIS:
			partResourceId = R.mipmap.pelvis_legs_detail_hl;
			break;
		case DetectionBodyHelper.BIG_LEG_HIP:
			partResourceId = R.mipmap.hip_joint_legs_detail_hl;
			break;
		case DetectionBodyHelper.BIG_LEG_KNEE:
			partResourceId = R.mipmap.knee_joint_legs_detail_hl;
			break;
		case DetectionBodyHelper.BIG_LEG_ANKLE:
			partResourceId = R.mipmap.ankle_legs_detail_hl;
			break;
		case DetectionBodyHelper.BIG_LEG_FOOT:
			partResourceId = R.mipmap.foot_legs_detail_hl;
			break;
		case DetectionBodyHelper.BIG_LEG_ALL_FOOT:
			partResourceId = R.mipmap.leg_legs_detail_hl;
			break;
		case DetectionBodyHelper.BIG_LEG_ALL:
			partResourceId = R.mipmap.waistleg_legs_detail_hl;
			break;
		default:
			break;
		}
		if (partResourceId == -1) {
			mImvHightPart.setVisibility(View.GONE);
		} else {
			mImvHightPart.setImageResource(partResourceId);
			mImvHightPart.setVisibility(View.VISIBLE);
		}
	}

	private void changeSwitchStatus() {
	}

	/**
	 * 根据点击的区域为用户选择一个部位
	 * 
	 * @param part
	 */
	private void partOnChoosed(int part) {
		// Trunk parts open the list screen directly, front and back arms or legs switch to a
		// detail diagram, and detail parts open the list screen. Each name passed must equal a
		// part name from the server, since the list screen selects its row by exact match.
		switch (part) {
		case DetectionBodyHelper.FRONT_HEAD:
			changeFragment("颈肩");
			break;
		case DetectionBodyHelper.FRONT_BREAST:
			changeFragment("胸背");
			break;
		case DetectionBodyHelper.FRONT_BELLY:
		case DetectionBodyHelper.FRONT_LEFT_LEG:
		case DetectionBodyHelper.FRONT_RIGHT_LEG:
			// Tag 1 records that the detail view was entered from the front, so back or switch
			// returns to the front.
			mTxvHint.setText("全身");
			mTxvHint.setTag(1);
			mImvSwitch.setImageResource(R.drawable.btn_question_choose_part_switch2);
			mImvBody.setImageResource(R.mipmap.legs_choose_detail_pic);
			// From now on touches are hit-tested against the leg detail layout.
			currentState = DetectionBodyHelper.STATUS_BIG_LEG;
			break;
		case DetectionBodyHelper.FRONT_LEFT_ARM:
		case DetectionBodyHelper.FRONT_RIGHT_ARM:
			mTxvHint.setText("全身");
			mTxvHint.setTag(1);
			mImvSwitch.setImageResource(R.drawable.btn_question_choose_part_switch2);
			mImvBody.setImageResource(R.mipmap.hands_choose_detail_pic);
			currentState = DetectionBodyHelper.STATUS_BIG_ARM;
			break;
		case DetectionBodyHelper.BACK_ANTISTERNUM:
			changeFragment("脊椎");
			break;
		case DetectionBodyHelper.BACK_HEAD:
			changeFragment("颈肩");
			break;
		case DetectionBodyHelper.BACK_BREAST:
			changeFragment("胸背");
			break;
		case DetectionBodyHelper.BACK_BELLY:
		case DetectionBodyHelper.BACK_LEFT_LEG:
		case DetectionBodyHelper.BACK_RIGHT_LEG:
			mTxvHint.setText("全身");
			// Tag 0 records entry from the back view, so back or switch returns to the back.
			mTxvHint.setTag(0);
			mImvSwitch.setImageResource(R.drawable.btn_question_choose_part_switch2);
			mImvBody.setImageResource(R.mipmap.legs_choose_detail_pic);
			currentState = DetectionBodyHelper.STATUS_BIG_LEG;
			break;
		case DetectionBodyHelper.BACK_LEFT_ARM:
		case DetectionBodyHelper.BACK_RIGHT_ARM:
			mTxvHint.setText("全身");
			mTxvHint.setTag(0);
			mImvSwitch.setImageResource(R.drawable.btn_question_choose_part_switch2);
			mImvBody.setImageResource(R.mipmap.hands_choose_detail_pic);
			currentState = DetectionBodyHelper.STATUS_BIG_ARM;
			break;
		case DetectionBodyHelper.BIG_ARM_ELBOW:
			changeFragment("肘关节");
			break;
		case DetectionBodyHelper.BIG_ARM_WRIST:
			changeFragment("腕关节");
			break;
		case DetectionBodyHelper.BIG_ARM_HAND:
			changeFragment("手部");
			break;
		case DetectionBodyHelper.BIG_ARM_ALL_ARM:
			changeFragment("上肢");
			break;
		case DetectionBodyHelper.BIG_SHOULDER_JOINT:
			changeFragment("肩关节");
			break;
		case DetectionBodyHelper.BIG_LEG_PELVIS:
			changeFragment("骨盆");
			break;
		case DetectionBodyHelper.BIG_LEG_HIP:
			changeFragment("髋关节");
			break;
		case DetectionBodyHelper.BIG_LEG_KNEE:
			changeFragment("膝关节");
			break;
		case DetectionBodyHelper.BIG_LEG_ANKLE:
			changeFragment("踝关节");
			break;
		case DetectionBodyHelper.BIG_LEG_FOOT:
			changeFragment("足部");
			break;
		case DetectionBodyHelper.BIG_LEG_ALL_FOOT:
			changeFragment("下肢");
			break;
		case DetectionBodyHelper.BIG_LEG_ALL:
			changeFragment("腰腿");
			break;
		default:
			// No part was hit: the highlight is cleared and the current view stays.
			mImvHightPart.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 根据点击的区域跳转到相对应的部位列表
	 * 
	 * @param part
	 */
	private void changeFragment(String part) {
		// The part name travels as the "part" argument, which the list fragment reads in its
		// `initDatas`.
		QuestionChoosePartListFragment f = new QuestionChoosePartListFragment();
		Bundle b = new Bundle();
		b.putString("part", part);
		f.setArguments(b);
		Helper.changeFragment(getActivity(), R.id.fragment_blank, f, QuestionChoosePartListFragment.TAG);
	}
}
