/*
 * Robolectric tests drive the shared screen pieces through their public calls and check what ends
 * up on screen. openBlank stores a FragmentBean on CurrentUser before it builds
 * CommonBlankActivity, and titleOf reads the title bar text of whichever fragment is visible.
 * TitledFragment counts the broadcasts it receives, so a test can tell when a removed page stops
 * listening. Other tests send synthetic touch sequences to the pull-to-refresh list and inspect a
 * radio group, the loading dialog, the share sheet and the web screen both online and offline.
 * After each step the main looper is idled so that posted work runs before the asserts.
 */
package com.valnetix.gukedayisheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.activitys.CommonWebActivity;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.InfomationDetailBean;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.view.RadioButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Shared screen parts: sub-page host and fragment switching, pull to refresh, dialogs, web page. */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    /** A page with the common title bar; counts the broadcasts it registered for. */
    public static class TitledFragment extends BaseFragment {
        /**
         * Set by page() before the fragment is attached, because initDatas reads it when it builds
         * the title bar.
         */
        String title = "";
        /**
         * Passed to initCommonTitle. The tests expect true to make the title bar's back close the
         * activity and false to return to the previous page.
         */
        boolean finishOnBack;
        /**
         * Counts deliveries of the test action. A page that has been removed must leave this count
         * unchanged.
         */
        int received;

        @Override
        protected void initViews(LayoutInflater inflater, ViewGroup container) {
            // The title bar layout is the whole page, so titleOf can find the title text view
            // inside the fragment's own view.
            mRootView = inflater.inflate(R.layout.common_title_bar_layout, container, false);
        }

        @Override
        protected void initDatas() {
            initCommonTitle(title, finishOnBack);
            // Registers for the action that the tests send with sendBroadcast; onReceiveBroadcast
            // counts each delivery.
            registerReceiver(new String[]{"test.shared.PING"});
        }

        @Override
        protected void onReceiveBroadcast(Intent intent) {
            // The super call keeps the base class's handling; the counter only adds to it.
            super.onReceiveBroadcast(intent);
            received++;
        }
    }

    private static TitledFragment page(String title, boolean finishOnBack) {
        TitledFragment f = new TitledFragment();
        f.title = title;
        f.finishOnBack = finishOnBack;
        return f;
    }

    /**
     * The host takes its first page from the temp FragmentBean, so the bean must be set before
     * buildActivity. Idling the looper lets work posted during setup run before a test looks at
     * the fragments.
     */
    private static CommonBlankActivity openBlank(BaseFragment first, String tag) {
        CurrentUser.getInstance().setTempFragmentBean(new FragmentBean(first, tag));
        CommonBlankActivity activity = Robolectric.buildActivity(CommonBlankActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Hidden pages are skipped, so after a page switch the first page's text is not returned. The
     * result is null when no fragment is visible.
     */
    private static String titleOf(Activity activity) {
        for (android.support.v4.app.Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return ((TextView) f.getView().findViewById(R.id.txv_common_title_content)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void changeFragmentThenBackShowsThePreviousPage() {
        TitledFragment first = page("第一页", true);
        CommonBlankActivity activity = openBlank(first, "first");
        assertEquals("第一页", titleOf(activity));

        TitledFragment second = page("第二页", false);
        // The test expects the old page to be hidden but still attached, which the isHidden check
        // below confirms.
        Helper.changeFragment(activity, R.id.fragment_blank, second, "second");
        ShadowLooper.idleMainLooper();
        assertEquals("第二页", titleOf(activity));
        assertTrue(first.isHidden());

        // The visible second page counts this broadcast, so second.received becomes 1.
        activity.sendBroadcast(new Intent("test.shared.PING"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, second.received);

        // the title bar's back goes back to the first page (isFinish false) ...
        second.getView().findViewById(R.id.imv_common_title_back).performClick();
        // Runs the pending removal so that isAdded and the visible title reflect the back click.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertEquals("第一页", titleOf(activity));
        assertFalse(second.isAdded());
        // ... and the gone page hears no more broadcasts
        activity.sendBroadcast(new Intent("test.shared.PING"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, second.received);

        // forward again, then the device Back key also returns; Back on the first page leaves
        Helper.changeFragment(activity, R.id.fragment_blank, page("第三页", false), "third");
        ShadowLooper.idleMainLooper();
        assertEquals("第三页", titleOf(activity));
        // Back pops the third page and shows the first page again without finishing the activity.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("第一页", titleOf(activity));
        assertFalse(activity.isFinishing());
        // Only the first page is left, so this second Back is expected to finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changeFragmentToleratesNullAndTitleBackFinishes() {
        TitledFragment first = page("首页", true);
        CommonBlankActivity activity = openBlank(first, "first");
        // A null fragment must leave the current page in place, so the first page's title still
        // shows.
        Helper.changeFragment(activity, R.id.fragment_blank, null, "none");
        ShadowLooper.idleMainLooper();
        assertEquals("首页", titleOf(activity));
        // The first page was built with finishOnBack true, so its title back finishes the activity
        // instead of going back.
        activity.findViewById(R.id.imv_common_title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends a down, three moves and an up at x 100, spaced 20 ms apart. The first move goes 30 px
     * toward the target. For example, a drag from 100 to 600 moves through 130, then 365
     * ((130+600)/2), then 600.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float step = fromY + Math.signum(toY - fromY) * 30;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, step, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, (step + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullToRefreshListClicksUnderItsHeaderAndRefreshesOnPulls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PullToRefreshListView ptr = new PullToRefreshListView(activity);
        activity.setContentView(ptr);
        final List<String> datas = Arrays.asList("甲", "乙", "丙");
        ptr.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, datas));
        final List<String> events = new ArrayList<String>();
        ptr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list holds one header at position 0, so positions are one ahead of the data.
                // Position 2 maps to index 1, the second item.
                events.add(datas.get(position - 1));
            }
        });
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                events.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                events.add("up");
            }
        });
        // Measuring and laying out at 480 by 800 creates the child rows that getChildAt and the
        // touch handling need.
        ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        ptr.layout(0, 0, 480, 800);

        ListView list = ptr.getRefreshableView();
        assertEquals(1, list.getHeaderViewsCount());
        // Child 2 is the second data row after the header, so the listener records the second
        // item.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertEquals(Arrays.asList("乙"), events);

        // default mode: pull down only
        drag(ptr, 700, 200);
        drag(ptr, 100, 600);
        assertEquals(Arrays.asList("乙", "down"), events);
        // while refreshing another pull does nothing
        drag(ptr, 100, 600);
        assertEquals(2, events.size());
        // Ends the refresh so that the next pull can start one.
        ptr.onRefreshComplete();

        // BOTH turns on the pull-up path, so the upward drag now adds "up".
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        drag(ptr, 700, 200);
        assertEquals(Arrays.asList("乙", "down", "up"), events);
        ptr.onRefreshComplete();
        // a short pull is let go below the threshold
        drag(ptr, 100, 160);
        assertEquals(3, events.size());
    }

    @Test
    public void radioButtonsShownAgainHoldOnlyTheNewLabels() {
        RadioButtonView radio = new RadioButtonView(GkApplication.getInstance());
        radio.showLayout(new String[]{"知名医院", "附近医院"}, 0);
        // Showing the group again replaces the earlier children. Three labels with two separators
        // between them give 5 children, and the first child is the first new label.
        radio.showLayout(new String[]{"图文咨询", "电话咨询", "视频咨询"}, 1);
        assertEquals(5, radio.getChildCount()); // three labels, two separators
        assertEquals("图文咨询", ((TextView) radio.getChildAt(0)).getText().toString());
    }

    @Test
    public void loadingDialogShowsItsTextAndAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is already showing when it is returned. The test checks its text and that the
        // image background is an AnimationDrawable.
        Dialog dialog = DialogUtil.loadingDialog(activity);
        assertTrue(dialog.isShowing());
        assertEquals("拼命加载中...",
                ((TextView) dialog.findViewById(R.id.my_progress_dialog_Txt)).getText().toString());
        assertTrue(dialog.findViewById(R.id.my_progress_dialog_img).getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void shareSheetTapReachesTheShareServiceAndReportsTheResult() {
        CommonBlankActivity activity = openBlank(page("资讯", true), "info");
        InfomationDetailBean info = new InfomationDetailBean();
        info.setTitle("术后康复");
        info.setLinkUrl("http://127.0.0.1:8093/page/web?Id=2");
        // An empty photo path is part of the input the share sheet must accept.
        info.setPhotoPath("");
        DialogUtil.showShareDialog(activity, info);
        // showShareDialog returns nothing, so the sheet is taken from ShadowDialog as the most
        // recent dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        // WeChat is not installed here: the sheet says so and stays
        sheet.findViewById(R.id.iv_weichat).performClick();
        assertEquals("你还未安装微信", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.iv_qqzone).performClick();
        assertEquals("你还未安装QQ", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());

        // Weibo posts through the share service; its (not sent) result closes the sheet
        sheet.findViewById(R.id.iv_weibo).performClick();
        // The third target's result is handled on the main looper. settle runs the looper for 100
        // ms before the check that the sheet has closed.
        TestSupport.settle(100);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void webActivityLoadsTheGivenPage() throws Exception {
        TestSupport.server();
        String url = "http://127.0.0.1:8093/page/web?Id=1";
        // Reads the page straight from the server first, so a server fault shows up apart from the
        // activity. The \A delimiter makes Scanner return the whole stream as one token.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = c.getInputStream();
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(html.contains("骨科大医生服务说明"));

        Intent intent = new Intent(GkApplication.getInstance(), CommonWebActivity.class).putExtra("url", url);
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = (WebView) activity.findViewById(R.id.webview_act_single_web);
        // The shadow WebView does not fetch anything; it records the last URL handed to it, which
        // must equal the "url" extra.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // With no earlier page in the web view, Back leaves the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webActivityOfflineShowsTheErrorPage() {
        ConnectivityManager cm = (ConnectivityManager) GkApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the activity is expected to load
        // ERROR_URL instead of the given address.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(GkApplication.getInstance(), CommonWebActivity.class)
                .putExtra("url", "http://127.0.0.1:8093/page/web?Id=1");
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = (WebView) activity.findViewById(R.id.webview_act_single_web);
        assertEquals(CommonWebActivity.ERROR_URL, shadowOf(web).getLastLoadedUrl());
    }
}
