/*
 * Maps a touch point on a body diagram to a numbered body part. A singleton builds lists of
 * axis-aligned rectangles for four views: front, back, arm close-up and leg close-up. Each
 * rectangle sits on a grid whose cells are ex1 wide and ey1 tall, shifted right by offset.
 * detectionPoint picks the view from a status code and tests the point against that view's
 * rectangles in a fixed order, returning the first part whose rectangle contains it, or NONE.
 * Rectangles take ex1, ey1 and offset as they are when init runs, so changing those fields later
 * does not move rectangles already built.
 */
package com.valnetix.gukedayisheng.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 处理 检测部位
 * 
 */
public class DetectionBodyHelper {

	private static DetectionBodyHelper instance = null;

	/**
	 * Private, so instances come only from getInstance. The constructor runs init while ex1, ey1
	 * and offset still hold their default 0.0, so that first set of rectangles has zero width and
	 * height. RectF.contains returns false for empty rectangles.
	 */
	private DetectionBodyHelper() {
		init();
	}

	/**
	 * Synchronized so that concurrent first calls create and initialise only one instance; later
	 * calls return that same object with its existing rectangles.
	 */
	public static synchronized DetectionBodyHelper getInstance() {
		if (instance == null) {
			instance = new DetectionBodyHelper();
		}
		return instance;
	}

	/**
	 * View selectors passed as status to detectionPoint; any other value makes it return NONE.
	 */
	public static final int STATUS_FRONT = 0X1000;// 前面
	public static final int STATUS_BACK = 0X1001;// 背面
	public static final int STATUS_BIG_ARM = 0X1002;// 大臂
	public static final int STATUS_BIG_LEG = 0X1003;// 大腿

	/**
	 * Returned when no rectangle of the chosen view contains the point. Part codes are grouped by
	 * view (front 1 to 7, back 10 to 17, arm view 20 to 24, leg view 30 to 36), so a result's
	 * range shows which view produced it.
	 */
	public static final int NONE = 0;// 无
	// 前面
	public static final int FRONT_HEAD = 1;// 头
	public static final int FRONT_BREAST = 2;// 胸
	public static final int FRONT_BELLY = 3;// 肚腹
	public static final int FRONT_LEFT_ARM = 4;// 左臂
	public static final int FRONT_RIGHT_ARM = 5;// 右臂
	public static final int FRONT_LEFT_LEG = 6;// 左腿
	public static final int FRONT_RIGHT_LEG = 7;// 右腿

	// 背面
	public static final int BACK_ANTISTERNUM = 10;// 人中
	public static final int BACK_HEAD = 11;
	public static final int BACK_BREAST = 12;// 胸
	public static final int BACK_BELLY = 13;// 肚腹
	public static final int BACK_LEFT_ARM = 14;// 左臂
	public static final int BACK_RIGHT_ARM = 15;// 右臂
	public static final int BACK_LEFT_LEG = 16;// 左腿
	public static final int BACK_RIGHT_LEG = 17;// 右腿

	// 大臂
	public static final int BIG_ARM_ELBOW = 20;// 肘关节
	public static final int BIG_ARM_WRIST = 21;// 腕关节
	public static final int BIG_ARM_HAND = 22;// 手部 区域
	public static final int BIG_ARM_ALL_ARM = 23;// 大臂右臂 区域
	public static final int BIG_SHOULDER_JOINT = 24;// 肩关节

	// 大腿
	public static final int BIG_LEG_PELVIS = 30;// 鼠蹊部
	public static final int BIG_LEG_HIP = 31;// 臀部
	public static final int BIG_LEG_KNEE = 32;// 膝关节
	public static final int BIG_LEG_ANKLE = 33;// 踝关节
	public static final int BIG_LEG_FOOT = 34;// 脚部 区域
	public static final int BIG_LEG_ALL_FOOT = 35;// 大腿脚部 区域
	public static final int BIG_LEG_ALL = 36;// 大腿全部 区域
	
	/**
	 * Vertical shift added to y before some tests: the belly and leg regions of both body views,
	 * the antisternum region, and the hip, knee, ankle and foot regions of the leg view. It is
	 * private and set only here, to 0F, so those tests currently use y unchanged.
	 */
	private static float yt = 0F;

	// 前面 区域
	private List<RectF> headList = new ArrayList<RectF>();
	/**
	 * One list per part. A part that is not a single box, such as an arm, is approximated by
	 * several rectangles, and the part is hit if any of them contains the point.
	 */
	private List<RectF> breastList = new ArrayList<RectF>();
	private List<RectF> bellyList = new ArrayList<RectF>();
	private List<RectF> leftArmList = new ArrayList<RectF>();
	private List<RectF> rightArmList = new ArrayList<RectF>();
	private List<RectF> leftLegList = new ArrayList<RectF>();
	private List<RectF> rightLegList = new ArrayList<RectF>();
	
	// 背面 区域
	private List<RectF> headBackList = new ArrayList<RectF>();
	private List<RectF> antisternumList = new ArrayList<RectF>();
	private List<RectF> breastBackList = new ArrayList<RectF>();
	private List<RectF> bellyBackList = new ArrayList<RectF>();
	private List<RectF> leftArmBackList = new ArrayList<RectF>();
	private List<RectF> rightArmBackList = new ArrayList<RectF>();
	private List<RectF> leftLegBackList = new ArrayList<RectF>();
	private List<RectF> rightLegBackList = new ArrayList<RectF>();

	// 大臂
	private RectF bigArmElbow = null;
	private List<RectF> bigArmWrist = new ArrayList<RectF>();
	private List<RectF> bigArmHand = new ArrayList<RectF>();
	private List<RectF> bigArmAllArm = new ArrayList<RectF>();
	private List<RectF> bigShoulderJoint = new ArrayList<RectF>();

	// 大腿
	private List<RectF> bigLegPelvis = new ArrayList<RectF>();
	private List<RectF> bigLegHip = new ArrayList<RectF>();
	private List<RectF> bigLegKnee = new ArrayList<RectF>();
	private List<RectF> bigLegAnkle = new ArrayList<RectF>();
	private List<RectF> bigLegFoot = new ArrayList<RectF>();
	private List<RectF> bigLegAllFoot = new ArrayList<RectF>();
	private List<RectF> bigLegAll = new ArrayList<RectF>();

	/**
	 * Grid cell width, cell height and horizontal shift, in the same units as the touch
	 * coordinates. Every left or right edge is ex1 times a factor plus offset, and every top or
	 * bottom edge is ey1 times a factor; these fields are read only when init runs.
	 */
	public double ex1, ey1;
	public double offset;

	/**
	 * 检测 触摸点
	 * 
	 * @param status
	 * @param x
	 * @param y
	 */
	public int detectionPoint(int status, float x, float y) {

		// Stays NONE when status matches none of the four view constants.
		int ret = NONE;
		switch (status) {
		case STATUS_FRONT:// 人体 前面
			ret = detectionPointByFront(x, y);
			break;
		case STATUS_BACK:// 人体 后面
			ret = detectionPointByBack(x, y);
			break;
		case STATUS_BIG_ARM:// 人体 上臂
			ret = detectionPointByBigArm(x, y);
			break;
		case STATUS_BIG_LEG:// 人体 上腿
			ret = detectionPointByBigLeg(x, y);
			break;
		default:
			break;
		}

		return ret;
	}

	// 人体前面
	private int detectionPointByFront(float x, float y) {
		// Parts are tested in this order and the first containing rectangle wins, so where
		// rectangles of two parts overlap, the earlier part is reported.
		for (RectF r : headList) {
			// RectF.contains includes the left and top edges and excludes the right and bottom
			// edges. A point exactly on row 7, where the head box ends and the breast box starts,
			// therefore counts as breast.
			if (r.contains(x, y)) {
				return FRONT_HEAD;
			}
		}

		// Example with ex1 = ey1 = 10 and offset = 0: point (77, 75) lies in the breast box (60,
		// 70, 80, 100) and also in the first right-arm box (75, 70, 90, 80). Breast is tested
		// first, so 2 (FRONT_BREAST) is returned.
		for (RectF r : breastList) {
			if (r.contains(x, y)) {
				return FRONT_BREAST;
			}
		}

		for (RectF r : bellyList) {
			// Only the belly and leg tests shift y by yt; the head, breast and arm tests use the
			// raw y.
			if (r.contains(x, y + yt)) {
				return FRONT_BELLY;
			}
		}

		for (RectF r : leftArmList) {
			if (r.contains(x, y)) {
				return FRONT_LEFT_ARM;
			}
		}

		for (RectF r : rightArmList) {
			if (r.contains(x, y)) {
				return FRONT_RIGHT_ARM;
			}
		}

		for (RectF r : leftLegList) {
			if (r.contains(x, y+ yt)) {
				return FRONT_LEFT_LEG;
			}
		}

		for (RectF r : rightLegList) {
			if (r.contains(x, y + yt)) {
				return FRONT_RIGHT_LEG;
			}
		}

		return NONE;
	}

	// 人体背面
	private int detectionPointByBack(float x, float y) {
		
		// The antisternum strip is tested before every other back part. It overlaps the back belly
		// box between rows 10 and 11, and points there return BACK_ANTISTERNUM.
		for (RectF r : antisternumList) {
			if (r.contains(x, y + yt)) {
				return BACK_ANTISTERNUM;
			}
		}
		
		for (RectF r : headBackList) {
			if (r.contains(x, y)) {
				return BACK_HEAD;
			}
		}

		for (RectF r : breastBackList) {
			if (r.contains(x, y)) {
				return BACK_BREAST;
			}
		}

		for (RectF r : bellyBackList) {
			if (r.contains(x, y + yt)) {
				return BACK_BELLY;
			}
		}

		for (RectF r : leftArmBackList) {
			if (r.contains(x, y)) {
				return BACK_LEFT_ARM;
			}
		}

		for (RectF r : rightArmBackList) {
			if (r.contains(x, y)) {
				return BACK_RIGHT_ARM;
			}
		}

		for (RectF r : leftLegBackList) {
			if (r.contains(x, y + yt)) {
				return BACK_LEFT_LEG;
			}
		}

		for (RectF r : rightLegBackList) {
			if (r.contains(x, y + yt)) {
				return BACK_RIGHT_LEG;
			}
		}

		return NONE;
	}

	// 人体上臂
	private int detectionPointByBigArm(float x, float y) {
		// The elbow is a single rectangle rather than a list. initBigArmArea creates it, and the
		// constructor runs that, so it is non-null on any instance from getInstance.
		if (bigArmElbow.contains(x, y)) {
			return BIG_ARM_ELBOW;
		}

		for (RectF r : bigArmWrist) {
			if (r.contains(x, y)) {
				return BIG_ARM_WRIST;
			}
		}
		
		for (RectF r : bigArmHand) {
			if (r.contains(x, y)) {
				return BIG_ARM_HAND;
			}
		}

		// The shoulder joint is tested before the all-arm regions, so where the shoulder box
		// overlaps the all-arm boxes near the shoulder, BIG_SHOULDER_JOINT is reported.
		for (RectF r : bigShoulderJoint) {
			if (r.contains(x, y)) {
				return BIG_SHOULDER_JOINT;
			}
		}

		for (RectF r : bigArmAllArm) {
			if (r.contains(x, y)) {
				return BIG_ARM_ALL_ARM;
			}
		}

		return NONE;
	}

	// 人体上腿
	private int detectionPointByBigLeg(float x, float y) {
		
		// Narrow joint and foot regions are tested first, and the wide BIG_LEG_ALL_FOOT and
		// BIG_LEG_ALL regions last, so the wide regions only catch points the earlier ones miss.
		for (RectF r : bigLegPelvis) {
			if (r.contains(x, y)) {
				return BIG_LEG_PELVIS;
			}
		}
		
		for (RectF r : bigLegHip) {
			if (r.contains(x, y + yt)) {
				return BIG_LEG_HIP;
			}
		}

		for (RectF r : bigLegKnee) {
			if (r.contains(x, y+ yt)) {
				return BIG_LEG_KNEE;
			}
		}

		for (RectF r : bigLegAnkle) {
			if (r.contains(x, y + yt)) {
				return BIG_LEG_ANKLE;
			}
		}

		for (RectF r : bigLegFoot) {
			if (r.contains(x, y + yt)) {
				return BIG_LEG_FOOT;
			}
		}

		for (RectF r : bigLegAllFoot) {
			if (r.contains(x, y)) {
				return BIG_LEG_ALL_FOOT;
			}
		}

		// With ex1 = ey1 = 10 and offset = 0, point (45, 150) lies in the first knee box (40, 130,
		// 60, 165) and in this box (35, 140, 100, 230), but returns BIG_LEG_KNEE because knees are
		// tested first. Point (70, 150) misses every earlier box and returns BIG_LEG_ALL.
		for (RectF r : bigLegAll) {
			if (r.contains(x, y)) {
				return BIG_LEG_ALL;
			}
		}

		return NONE;
	}

	/**
	 * 获取点颜色值
	 * 
	 * @param bm
	 * @param x
	 * @param y
	 */
	public void getPointArgb(Bitmap bm, int x, int y) {
		// getPixel returns the colour as a packed ARGB int and throws IllegalArgumentException if
		// x or y lies outside the bitmap. The Color helpers split that int into channel values
		// from 0 to 255.
		int pixel = bm.getPixel(x, y);
		int alpha = Color.alpha(pixel);
		int red = Color.red(pixel);
		int green = Color.green(pixel);
		int blue = Color.blue(pixel);
	}

	/**
	 * Builds all four views from the current ex1, ey1 and offset. It adds to the lists without
	 * clearing them, so after a second call the earlier rectangles are still tested ahead of the
	 * new ones, while bigArmElbow is replaced.
	 */
	public void init() {
		initFrontArea();
		initBackArea();
		initBigArmArea();
		initBigLegArea();
	}

	/**
	 * 初始化 人体 前面
	 */
	private void initFrontArea() {
		// Each rectangle is (left, top, right, bottom) = (ex1*a + offset, ey1*b, ex1*c + offset,
		// ey1*d). Example with ex1 = 10, ey1 = 20 and offset = 5: the head box is (55, 80, 85,
		// 140).
		headList.add(new RectF((float) (ex1 * 5 + offset),
				(float) ((ey1 * 4)), (float) (ex1 * 8 + offset),
				(float) ((ey1 * 7))));

		breastList.add(new RectF((float) (ex1 * 6 + offset),
				(float) ((ey1 * 7)), (float) (ex1 * 8 + offset),
				(float) ((ey1 * 10))));

		// The left arm is six boxes running from row 7 down to row 14. Each is one row tall except
		// the last, which spans rows 12 to 14, and they step left as they go down.
		leftArmList.add(new RectF((float) (ex1 * 4.5 + offset),
				((float) ey1 * 7), (float) (ex1 * 5.5 + offset),
				((float) ey1 * 8)));
		leftArmList.add(new RectF((float) (ex1 * 4.5 + offset),
				((float) ey1 * 8), (float) (ex1 * 5.5 + offset),
				((float) ey1 * 9)));
		leftArmList.add(new RectF((float) (ex1 * 3.5 + offset),
				((float) ey1 * 9), (float) (ex1 * 4.5 + offset),
				((float) ey1 * 10)));
		leftArmList.add(new RectF((float) (ex1 * 3.5 + offset),
				((float) ey1 * 10), (float) (ex1 * 4.5 + offset),
				((float) ey1 * 11)));
		leftArmList.add(new RectF((float) (ex1 * 2.5 + offset),
				((float) ey1 * 11), (float) (ex1 * 3.5 + offset),
				((float) ey1 * 12)));
		leftArmList.add(new RectF((float) (ex1 * 2 + offset),
				((float) ey1 * 12), (float) (ex1 * 3.5 + offset),
				((float) ey1 * 14)));

		// The right arm runs over the same rows on the other side. Its boxes step right as they go
		// down, with the left edge moving from column 7.5 to 9.5 and the right edge reaching
		// column 11.
		rightArmList.add(new RectF((float) (ex1 * 7.5 + offset),
				((float) ey1 * 7), (float) (ex1 * 9 + offset),
				((float) ey1 * 8)));
		rightArmList.add(new RectF((float) (ex1 * 7.5 + offset),
				((float) ey1 * 8), (float) (ex1 * 8.5 + offset),
				((float) ey1 * 9)));
		rightArmList.add(new RectF((float) (ex1 * 8.5 + offset),
				((float) ey1 * 9), (float) (ex1 * 9 + offset),
				((float) ey1 * 10)));
		rightArmList.add(new RectF((float) (ex1 * 8.5 + offset),
				((float) ey1 * 10), (float) (ex1 * 9.5 + offset),
				((float) ey1 * 11)));
		rightArmList.add(new RectF((float) (ex1 * 9 + offset),
				((float) ey1 * 11), (float) (ex1 * 10 + offset),
				((float) ey1 * 12)));
		rightArmList.add(new RectF((float) (ex1 * 9.5 + offset),
				((float) ey1 * 12), (float) (ex1 * 11 + offset),
				((float) ey1 * 14)));

		bellyList.add(new RectF((float) (ex1 * 5 + offset),
				((float) ey1 * 10), (float) (ex1 * 8.5 + offset),
				((float) ey1 * 13)));

		// Leg boxes start at row 13, where the belly box ends, and reach row 22.
		leftLegList.add(new RectF((float) (ex1 * 4.5 + offset),
				((float) ey1 * 13), (float) (ex1 * 6 + offset),
				((float) ey1 * 22)));
		leftLegList.add(new RectF((float) (ex1 * 4.5 + offset),
				((float) ey1 * 13), (float) (ex1 * 5.5 + offset),
				((float) ey1 * 22)));
		leftLegList.add(new RectF((float) (ex1 * 4.5 + offset),
				((float) ey1 * 13), (float) (ex1 * 5.5 + offset),
				((float) ey1 * 22)));

		rightLegList.add(new RectF((float) (ex1 * 6.5 + offset),
				((float) ey1 * 13), (float) (ex1 * 8.5 + offset),
				((float) ey1 * 15)));
		rightLegList.add(new RectF((float) (ex1 * 7.5 + offset),
				((float) ey1 * 15), (float) (ex1 * 8.5 + offset),
				((float) ey1 * 17)));
		rightLegList.add(new RectF((float) (ex1 * 7.5 + offset),
				((float) ey1 * 17), (float) (ex1 * 8.5 + offset),
				((float) ey1 * 22)));

	}

	/**
	 * 初始化 人体背面
	 */
	private void initBackArea() {
		
		// This narrow strip, columns 6.5 to 7.5 and rows 6 to 11, sits between the two back breast
		// boxes, whose inner edges are at columns 6.5 and 7.5.
		antisternumList.add(new RectF((float) (ex1 * 6.5 + offset),
				((float) ey1 * 6), (float) (ex1 * 7.5 + offset),
				((float) ey1 * 11)));
		
		headBackList.add(new RectF((float) (ex1 * 6 + offset),
				((float) ey1 * 4), (float) (ex1 * 8 + offset),
				((float) ey1 * 6)));
		// Besides the box above row 6, the back head list has one box on each side, spanning rows
		// 6 to 7.2.
		headBackList.add(new RectF((float) (ex1 * 4.5 + offset),
				((float) ey1 * 6), (float) (ex1 * 5.5 + offset),
				(float) ((ey1 * 7.2))));
		headBackList.add(new RectF((float) (ex1 * 7 + offset),
				((float) ey1 * 6), (float) (ex1 * 9 + offset),
				(float) ((ey1 * 7.2))));
		
		breastBackList.add(new RectF((float) (ex1 * 5 + offset),
				((float) ey1 * 7), (float) (ex1 * 6.5 + offset),
				(float) ((ey1 * 10))));
		breastBackList.add(new RectF((float) (ex1 * 7.5 + offset),
				((float) ey1 * 7), (float) (ex1 * 8.5 + offset),
				(float) ((ey1 * 10))));

		leftArmBackList.add(new RectF((float) (ex1 * 4 + offset),
				((float) ey1 * 7), (float) (ex1 * 5 + offset),
				((float) ey1 * 8)));
		leftArmBackList.add(new RectF((float) (ex1 * 4 + offset),
				((float) ey1 * 8), (float) (ex1 * 5 + offset),
				((float) ey1 * 9)));
		leftArmBackList.add(new RectF((float) (ex1 * 3 + offset),
				((float) ey1 * 9), (float) (ex1 * 4 + offset),
				((float) ey1 * 10)));
		leftArmBackList.add(new RectF((float) (ex1 * 3 + offset),
				((float) ey1 * 10), (float) (ex1 * 4 + offset),
				((float) ey1 * 11)));
		leftArmBackList.add(new RectF((float) (ex1 * 2 + offset),
				((float) ey1 * 11), (float) (ex1 * 3 + offset),
				((float) ey1 * 12)));
		leftArmBackList.add(new RectF((float) (ex1 * 2 + offset),
				((float) ey1 * 12), (float) (ex1 * 3 + offset),
				((float) ey1 * 14)));

		rightArmBackList.add(new RectF((float) (ex1 * 8 + offset),
				((float) ey1 * 7), (float) (ex1 * 9.5 + offset),
				((float) ey1 * 8)));
		rightArmBackList.add(new RectF((float) (ex1 * 7.8 + offset),
				((float) ey1 * 8), (float) (ex1 * 9 + offset),
				((float) ey1 * 9)));
		rightArmBackList.add(new RectF((float) (ex1 * 8.5 + offset),
				((float) ey1 * 9), (float) (ex1 * 9 + offset),
				((float) ey1 * 10)));
		rightArmBackList.add(new RectF((float) (ex1 * 8.5 + offset),
				((float) ey1 * 10), (float) (ex1 * 9.5 + offset),
				((float) ey1 * 11)));
		rightArmBackList.add(new RectF((float) (ex1 * 9 + offset),
				((float) ey1 * 11), (float) (ex1 * 10 + offset),
				((float) ey1 * 12)));
		rightArmBackList.add(new RectF((float) (ex1 * 9.5 + offset),
				((float) ey1 * 12), (float) (ex1 * 11 + offset),
				((float) ey1 * 14)));

		bellyBackList.add(new RectF((float) (ex1 * 5 + offset),
				((float) ey1 * 10), (float) (ex1 * 8.5 + offset),
				((float) ey1 * 13)));

		leftLegBackList.add(new RectF((float) (ex1 * 4.5 + offset),
				((float) ey1 * 13), (float) (ex1 * 6 + offset),
				((float) ey1 * 22)));
		leftLegBackList.add(new RectF((float) (ex1 * 4.5 + offset),
				((float) ey1 * 13), (float) (ex1 * 5.5 + offset),
				((float) ey1 * 22)));
		leftLegBackList.add(new RectF((float) (ex1 * 4.5 + offset),
				((float) ey1 * 13), (float) (ex1 * 5.5 + offset),
				((float) ey1 * 22)));

		rightLegBackList.add(new RectF((float) (ex1 * 6.5 + offset),
				((float) ey1 * 13), (float) (ex1 * 8.5 + offset),
				((float) ey1 * 15)));
		rightLegBackList.add(new RectF((float) (ex1 * 7.5 + offset),
				((float) ey1 * 15), (float) (ex1 * 8.5 + offset),
				((float) ey1 * 17)));
		rightLegBackList.add(new RectF((float) (ex1 * 7.5 + offset),
				((float) ey1 * 17), (float) (ex1 * 8.5 + offset),
				((float) ey1 * 22)));

	}

	/**
	 * 初始化 人体大臂
	 */
	private void initBigArmArea() {
		// 肘关节
		bigArmElbow = new RectF((float) (ex1 * 5.5 + offset),
				((float) ey1 * 10), (float) (ex1 * 7.5 + offset),
				((float) ey1 * 12));

		// 腕关节
		bigArmWrist.add(new RectF((float) (ex1 * 4 + offset),
				((float) ey1 * 15), (float) (ex1 * 6 + offset),
				((float) ey1 * 16)));

		// 手部区域
		bigArmHand.add(new RectF((float) (ex1 * 3 + offset),
				((float) ey1 * 16), (float) (ex1 * 6 + offset),
				(float) (ey1 * 18.4)));

		// 肩关节
		bigShoulderJoint.add(new RectF((float) (ex1 * 6.5 + offset),
				(float) (ey1 * 5.5), (float) (ex1 * 9 + offset),
				(float) (ey1 * 9)));

		// 右臂全部区域
		bigArmAllArm.add(new RectF((float) (ex1 * 6.8 + offset),
				(float) (ey1 * 5.6), (float) (ex1 * 9 + offset),
				((float) ey1 * 9)));

		// These three boxes step down and to the left from the elbow's bottom edge at row 12 to
		// row 15, where the wrist box begins.
		bigArmAllArm.add(new RectF((float) (ex1 * 5.5 + offset),
				((float) ey1 * 12), (float) (ex1 * 7.5 + offset),
				((float) ey1 * 13)));
		bigArmAllArm.add(new RectF((float) (ex1 * 5 + offset),
				((float) ey1 * 13), (float) (ex1 * 6 + offset),
				((float) ey1 * 14)));
		bigArmAllArm.add(new RectF((float) (ex1 * 4.6 + offset),
				((float) ey1 * 14), (float) (ex1 * 5.5 + offset),
				((float) ey1 * 15)));

	}

	/**
	 * 初始化 人体大腿
	 */
	private void initBigLegArea() {

		// 鼠蹊部
		bigLegPelvis.add(new RectF((float) (ex1 * 5 + offset),
				(float) (ey1 * 6), (float) (ex1 * 9 + offset),
				((float) ey1 * 7)));
		bigLegPelvis.add(new RectF((float) (ex1 * 6 + offset),
				((float) ey1 * 7), (float) (ex1 * 8 + offset),
				((float) ey1 * 8)));

		// 臀部
		bigLegHip.add(new RectF((float) (ex1 * 4 + offset),
				((float) ey1 * 8), (float) (ex1 * 9 + offset),
				((float) ey1 * 10)));

		// 膝关节
		bigLegKnee.add(new RectF((float) (ex1 * 4 + offset),
				((float) ey1 * 13), (float) (ex1 * 6 + offset),
				(float) (ey1 * 16.5)));
		bigLegKnee.add(new RectF((float) (ex1 * 8 + offset),
				((float) ey1 * 13), (float) (ex1 * 10 + offset),
				(float) (ey1 * 16.5)));

		// 踝关节
		bigLegAnkle.add(new RectF((float) (ex1 * 4 + offset),
				(float) (ey1 * 20.5), (float) (ex1 * 5.2 + offset),
				((float) ey1 * 22)));
		bigLegAnkle.add(new RectF((float) (ex1 * 8 + offset),
				(float) (ey1 * 20.5), (float) (ex1 * 10 + offset),
				((float) ey1 * 22)));

		// 脚部区域
		bigLegFoot.add(new RectF((float) (ex1 * 3 + offset),
				((float) ey1 * 22), (float) (ex1 * 5 + offset),
				((float) ey1 * 23)));
		bigLegFoot.add(new RectF((float) (ex1 * 8 + offset),
				((float) ey1 * 22), (float) (ex1 * 10 + offset),
				((float) ey1 * 23)));

		// 大腿脚部区域
		bigLegAllFoot.add(new RectF((float) (ex1 * 3.8 + offset),
				((float) ey1 * 10), (float) (ex1 * 6 + offset),
				((float) ey1 * 13)));
		bigLegAllFoot.add(new RectF((float) (ex1 * 3.5 + offset),
				(float) (ey1 * 16.5), (float) (ex1 * 5.5 + offset),
				((float) ey1 * 18)));
		bigLegAllFoot.add(new RectF((float) (ex1 * 4 + offset),
				((float) ey1 * 19), (float) (ex1 * 5 + offset),
				((float) ey1 * 21)));

		// The right-side boxes mirror the three left-side ones above. Rows 10 to 13 lie between
		// hip and knee, rows 16.5 to 18 lie below the knee, and rows 19 to 21 run into the ankle
		// boxes, which are tested earlier and take precedence from row 20.5.
		bigLegAllFoot.add(new RectF((float) (ex1 * 7 + offset),
				((float) ey1 * 10), (float) (ex1 * 10 + offset),
				((float) ey1 * 13)));
		bigLegAllFoot.add(new RectF((float) (ex1 * 8 + offset),
				(float) (ey1 * 16.5), (float) (ex1 * 10 + offset),
				((float) ey1 * 18)));
		bigLegAllFoot.add(new RectF((float) (ex1 * 8.5 + offset),
				((float) ey1 * 19), (float) (ex1 * 10 + offset),
				((float) ey1 * 21)));

		bigLegAll.add(new RectF((float) (ex1 * 3.5 + offset),
				((float) ey1 * 14), (float) (ex1 * 10 + offset),
				((float) ey1 * 23)));
		// The second catch-all box covers rows 4 to 5.5, above the pelvis boxes, which start at
		// row 6.
		bigLegAll.add(new RectF((float) (ex1 * 4.5 + offset),
				((float) ey1 * 4), (float) (ex1 * 9.5 + offset),
				(float) (ey1 * 5.5)));
	}

}
