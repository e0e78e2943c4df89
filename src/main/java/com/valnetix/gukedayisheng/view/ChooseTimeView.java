/*
 * A horizontal number picker: it fills a scrollable strip with one inflated item per value, from
 * 10 to 60, and tags each item with its Integer value. The left and right buttons step
 * mCurrenValue between the bounds 10 and 60, show a toast when a bound is reached, and pass the
 * new value to an optional OnChangeListener. A right step scrolls the strip so that the next
 * value's item sits at its left edge. Scrolls are posted to a Handler rather than run inline.
 */
package com.valnetix.gukedayisheng.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.util.LinkedList;
import java.util.Queue;

/**
 * @Description: 选择时间View
 */
public class ChooseTimeView extends LinearLayout implements View.OnClickListener
{
    public static final String TAG = ChooseTimeView.class.getSimpleName();
    // 上下文环境
    private Context context = null;
    // 根布局视图
    private View mRootView = null;
    // 帮助滑动的类
    @SuppressWarnings("unused")
    private Scroller mScroller = null;
    // 水平滚动核心容器
    private HorizontalScrollView mScrollView = null;
    // 左切换按钮
    private Button leftButton = null;
    // 右切换按钮
    private Button rightButton = null;
    // 核心容器，用于添加TextView View
    private LinearLayout choose_time_views;
    // 数字控件
    private View itemView;
    // 最小值
    private int minValue = 10;
    // 最大值
    private int maxValue = 60;
    // 当前值
    private int mCurrenValue = 10;
    // 屏幕所占格子数
    private int mOnScreenSize = 5;
    // View队列
    private Queue<View> mViewQueue = new LinkedList<View>();
    // 水平滚动View宽度
    private int mScrollViewWitdh;

    private OnChangeListener listener = null;

    public ChooseTimeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // Items are built here from the current minValue and maxValue, so setMinValue and
        // setMaxValue called after construction do not change the strip.
        initView();
    }

    /**
     * @Description: 初始化
     */
    public void initView()
    {
        mRootView = LayoutInflater.from(context).inflate(R.layout.choose_time_layout, this);
        mScrollView = (HorizontalScrollView) mRootView.findViewById(R.id.scrollView);
        choose_time_views = (LinearLayout) mRootView.findViewById(R.id.choose_time_views);
        leftButton = (Button) mRootView.findViewById(R.id.btn_choose_time_left);
        rightButton = (Button) mRootView.findViewById(R.id.btn_choose_time_right);
        // 设置监听器
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);


        // The upper bound is inclusive: the defaults give 51 items, tagged 10 through 60.
        for (int i = minValue; i < maxValue + 1; i++)
        {
            itemView = createItemView(getContext(), "" + i + "");
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 添加到容器控件中
            itemView.setTag(i);
            choose_time_views.addView(itemView, lp);
        }
        // 滚到初始位置
        scroll2x(0, 0);
    }

    public void setMinValue(int value)
    {
        minValue = value;
    }

    public void setMaxValue(int value)
    {
        maxValue = value;
    }

    public int getCurrenValue()
    {
        return mCurrenValue;
    }

    public void setOnChangeListener(OnChangeListener listener)
    {
        this.listener = listener;
    }

    /**
     * @param x      x开始滚动位置
     * @param offset 偏移量
     * @Description: 滚动
     */
    private void scroll2x(int x, @SuppressWarnings("unused") int offset)
    {
        // A Handler created here uses the calling thread's looper. The posted scroll runs after
        // the work already queued, such as layout, so the children have positions by the time
        // scrollTo runs.
        new Handler().post(new Runnable()
        {
            public void run()
            {
                mScrollView.scrollTo(x, 0);
            }
        });
    }

    /**
     * @param ct   上下文环境
     * @param text String
     * @return View
     * @Description: 创建一个选择年份的文本View
     */
    private View createItemView(Context ct, String text)
    {
        // Inflated without a parent; the caller supplies layout params when it adds the item to
        // the container.
        View itemview = LayoutInflater.from(context).inflate(R.layout.item_choose_time_layout, null, false);
        TextView tv_num = (TextView) itemview.findViewById(R.id.tv_num);
        tv_num.setText(text);
        return itemview;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure so that the child scroll view has already been measured.
        mScrollViewWitdh = mScrollView.getMeasuredWidth();
        Log.i(TAG, "mScrollViewWitdh=" + mScrollViewWitdh);
    }


    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_choose_time_left:
                // 左滚动
                onLeftClick();

                break;
            case R.id.btn_choose_time_right:
                // 右滚动
                onRightClick();
                break;
            default:
                break;
        }

    }

    /**
     * @Description: 左滚动
     */
    private void onLeftClick()
    {
        // The value is only decremented and the strip is not scrolled. The listener is called in
        // both branches, so at the minimum it receives 10 again.
        if (mCurrenValue <= 10)
        {
            ToastUtil.show("已经是最小值了");
        } else
        {
            mCurrenValue--;
        }
        onChageValue(mCurrenValue);
    }

    /**
     * @Description: 右滚动
     */
    private void onRightClick()
    {
        // At the maximum nothing is scrolled and the listener is not called.
        if (mCurrenValue >= 60)
        {
            ToastUtil.show("已经是最大值了");
        } else
        {
            View target = choose_time_views.findViewWithTag(mCurrenValue + 1);
            // Scrolls to the left edge of the next value's item. For example, at value 10 with 40
            // pixel wide items, the item tagged 11 has left 40, so the strip scrolls to x = 40. If
            // no item has that tag, the current scroll position is kept.
            int cursor = null == target ? mScrollView.getScrollX() : target.getLeft();
            scroll2x(cursor, cursor);
            mCurrenValue++;
            onChageValue(mCurrenValue);
        }
    }

    private void onChageValue(int value)
    {
        Log.i(TAG, "onChageValue.value=" + value);
        if (null != listener)
        {
            listener.onChange(value);
        }
    }

    /**
     * Non-static inner class, so a listener instance must be created from an existing
     * ChooseTimeView instance.
     */
    public abstract class OnChangeListener
    {
        protected abstract void onChange(int value);
    }

}
