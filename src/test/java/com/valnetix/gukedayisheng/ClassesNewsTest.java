/*
 * Drives the app's screens under Robolectric against a StubServer: the health-class tab with its
 * detail, more and full-screen pages, the news tab with paging, banner swipes and article pages,
 * and the message centre. Screens are reached the way a user reaches them, by tapping tabs, rows
 * and buttons. Robolectric only records each started Intent, so the test builds the next activity
 * from it by hand. Data loads asynchronously, so the tests poll with TestSupport.waitFor and
 * advance the main looper with TestSupport.settle. The helpers at the end find fragments by tag,
 * lay out rows and fake finger pulls. Some checks read the server's tables directly to confirm
 * what a tap stored or to get the expected titles and ids.
 */
package com.valnetix.gukedayisheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.activitys.FullScreenPlayActivity;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.activitys.MainActivity;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.InfomationBean;
import com.valnetix.gukedayisheng.fragments.InfomationDetailFragment;
import com.valnetix.gukedayisheng.fragments.InfomationFragment;
import com.valnetix.gukedayisheng.fragments.healthclass.HealthClassDetailFragment;
import com.valnetix.gukedayisheng.fragments.healthclass.HealthClassListFragment;
import com.valnetix.gukedayisheng.fragments.healthclass.HealthClassMoreFragment;
import com.valnetix.gukedayisheng.fragments.messages.MessageAskDetailFragment;
import com.valnetix.gukedayisheng.fragments.messages.MessageFragment;
import com.valnetix.gukedayisheng.fragments.messages.MessageSystemFragment;
import com.valnetix.gukedayisheng.fragments.my.MyMoreFragment;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Health-class videos and full-screen play, the news tab and its articles, the message centre. */
@RunWith(RobolectricTestRunner.class)
public class ClassesNewsTest {
    /**
     * Set fresh in setUp; tests read its tables to compare them with what the screens show.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @Test
    public void courseTabShowsCategoriesAndVideoOpensItsDetail() {
        MainActivity tab = tab(R.id.layout_act_main_course);
        ListView list = list(tab, HealthClassListFragment.TAG, R.id.health_class_listview);
        // two categories: 5 videos (3 rows) and the first 6 of 22 (3 rows), each under its header
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 + 8);
        // Position 1 is the first category's header and rows 2 to 4 hold its five videos two per
        // row, so the fifth video sits on the left of row 4. Position 5 is the second category's
        // header.
        assertEquals("颈椎保健", text(row(list, 1), R.id.tv_health_class_all_title));
        assertEquals("颈椎保健操 第5讲", text(row(list, 4), R.id.tv_health_class_all_subtitle_left));
        assertEquals("膝关节康复", text(row(list, 5), R.id.tv_health_class_all_title));

        // The right cell of row 2 is the first category's second video, so the started intent
        // carries VIDEO_ID 2.
        row(list, 2).findViewById(R.id.iv_health_class_all_right).performClick();
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("VIDEO_ID", 0));
        CommonBlankActivity detail = Robolectric.buildActivity(CommonBlankActivity.class, next).setup().get();
        View v = view(detail, HealthClassDetailFragment.TAG);
        // The detail fills in from a server reply, so the test waits for the teacher line before
        // it reads the other fields.
        TestSupport.waitFor(() -> "讲师：李明".equals(text(v, R.id.tv_health_class_detail_teacher)));
        assertEquals("第2讲：日常姿势与颈部放松练习。", text(v, R.id.tv_health_class_detail_content));
        assertEquals("类型：脊柱外科", text(v, R.id.tv_health_class_detail_classstytle));
        assertEquals("即将播放  颈椎保健操 第2讲", text(v, R.id.tv_health_class_detail_vname));
        assertEquals("加入健康课", text(v, R.id.bt_health_class_join_h));
    }

    @Test
    public void moreShowsCategoryPagesAndItemOpensDetail() {
        MainActivity tab = tab(R.id.layout_act_main_course);
        ListView list = list(tab, HealthClassListFragment.TAG, R.id.health_class_listview);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 9);
        // Row 5 is the second category's header, and its more button opens that category's full
        // list.
        row(list, 5).findViewById(R.id.bt_health_class_more).performClick();
        Intent next = shadowOf(tab).getNextStartedActivity();
        CommonBlankActivity more = Robolectric.buildActivity(CommonBlankActivity.class, next).setup().get();
        View v = view(more, HealthClassMoreFragment.TAG);
        assertEquals("膝关节康复", text(v, R.id.imv_health_class_more_title));
        PullToRefreshBase<?> grid = (PullToRefreshBase<?>) v.findViewById(R.id.health_class_more_gridview);
        AbsListView cells = (AbsListView) grid.getRefreshableView();
        // The first page shows 20 of the category's 22 videos, and a pull up at the end fetches
        // the last 2.
        TestSupport.waitFor(() -> cells.getAdapter().getCount() == 20);
        pull(grid, false);
        TestSupport.waitFor(() -> cells.getAdapter().getCount() == 22);

        // Position 21 is the 22nd video. Its detail replaces the more page inside the same host,
        // which leaves the grid's view hidden.
        cells.performItemClick(null, 21, 21);
        View d = view(more, HealthClassDetailFragment.TAG);
        TestSupport.waitFor(() -> "膝关节康复训练 第22课".equals(text(d, R.id.tv_health_class_detail_subtitle)));
        assertFalse(v.isShown());
    }

    @Test
    public void joiningWhileLoggedInIsStoredAndShownAsJoined() {
        TestSupport.login(server, 1);
        View v = detail(3);
        v.findViewById(R.id.bt_health_class_join_h).performClick();
        TestSupport.waitFor(() -> "已加入健康课".equals(text(v, R.id.bt_health_class_join_h)));
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        // joined reads the server's HealthCollections table, so this checks that the join was
        // stored and not only shown.
        assertTrue(joined(1, 3));
        assertFalse(v.findViewById(R.id.bt_health_class_join_h).isClickable());
        // the server now marks the class as the user's own
        View again = detail(3);
        TestSupport.waitFor(() -> "已加入健康课".equals(text(again, R.id.bt_health_class_join_h)));
    }

    @Test
    public void joiningWhileLoggedOutOpensLogin() {
        CommonBlankActivity a = host(new HealthClassDetailFragment(), HealthClassDetailFragment.TAG,
                new Intent().putExtra("VIDEO_ID", 3)).get();
        View v = view(a, HealthClassDetailFragment.TAG);
        TestSupport.waitFor(() -> text(v, R.id.tv_health_class_detail_teacher).length() > 0);
        v.findViewById(R.id.bt_health_class_join_h).performClick();
        // Login is started for a result, so it is read from the for-result queue rather than from
        // getNextStartedActivity.
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginHomeActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("HEALTHCLASSDETAIL", login.getStringExtra("WHERE"));
        assertFalse(joined(1, 3));
    }

    @Test
    public void missingVideoShowsServerMessage() {
        TestSupport.login(server, 1);
        // No video has id 999, so detail does not wait for the teacher line and the error toast
        // comes from the server's reply.
        View v = detail(999);
        TestSupport.waitFor(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(v, R.id.tv_health_class_detail_teacher));
        // Join has no class to join.
        v.findViewById(R.id.bt_health_class_join_h).performClick();
        // Gives any join request time to run before checking that nothing was stored.
        TestSupport.settle(100);
        assertFalse(joined(1, 999));
    }

    @Test
    public void fullScreenGoesOnFromDetailAndHandsPositionBack() {
        ActivityController<CommonBlankActivity> host = host(new HealthClassDetailFragment(),
                HealthClassDetailFragment.TAG, new Intent().putExtra("VIDEO_ID", 1));
        CommonBlankActivity a = host.get();
        View v = view(a, HealthClassDetailFragment.TAG);
        TestSupport.waitFor(() -> text(v, R.id.tv_health_class_detail_teacher).length() > 0);
        // not on Wi-Fi: the start button asks first
        v.findViewById(R.id.iv_health_class_detail_startP).performClick();
        // Confirming the dialog sets the VideoView's path to the server's media file for video 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_mes_ok).performClick();
        VideoView video = (VideoView) v.findViewById(R.id.videoView);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("http://127.0.0.1:8093/media/health-1.mp4", shadow.getVideoPath());
        // The shadow VideoView has no real media, so the test sets a duration and fires onPrepared
        // by hand to start playback.
        shadow.setDuration(600000);
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(video.isPlaying());
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_health_class_detail_bv).getVisibility());
        // The play button toggles: the first tap pauses and the second resumes.
        v.findViewById(R.id.bt_health_class_detai_play).performClick();
        assertFalse(video.isPlaying());
        v.findViewById(R.id.bt_health_class_detai_play).performClick();
        assertTrue(video.isPlaying());
        video.seekTo(30000);

        // Full screen is started for a result with the position at that moment, 30000 ms, sent as
        // currentTime.
        v.findViewById(R.id.bt_health_class_detai_fullsvreen).performClick();
        Intent full = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(30000, full.getIntExtra("currentTime", 0));
        // Pausing and stopping the host matches it going behind the full-screen player.
        host.pause().stop();
        FullScreenPlayActivity player = Robolectric.buildActivity(FullScreenPlayActivity.class, full).setup().get();
        assertEquals("颈椎保健操 第1讲", text(player.getWindow().getDecorView(), R.id.rl_full_screen_play_title));
        VideoView big = (VideoView) player.findViewById(R.id.videoView);
        shadowOf(big).setDuration(600000);
        shadowOf(big).getOnPreparedListener().onPrepared(new MediaPlayer());
        // After preparing, the player resumes at the position it was handed.
        assertEquals(30000, big.getCurrentPosition());
        assertTrue(big.isPlaying());
        big.seekTo(95000);
        // Shrink finishes the player; the host is then brought back to check that it took over the
        // new 95000 ms position.
        player.findViewById(R.id.iv_full_screen_play_shrink).performClick();
        assertTrue(player.isFinishing());

        host.restart().start().resume();
        TestSupport.settle(100);
        assertEquals(95000, video.getCurrentPosition());
        assertTrue(video.isPlaying());

        // The screen going off pauses it; once the page is gone nothing listens for the screen.
        a.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.settle(50);
        assertFalse(video.isPlaying());
        host.pause().stop().destroy();
        assertTrue(shadowOf(a.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }

    @Test
    public void newsListPagesOnPullUpAndRowOpensArticle() throws Exception {
        MainActivity tab = tab(R.id.layout_act_main_msg);
        ListView list = list(tab, InfomationFragment.TAG, R.id.infomationListView);
        // the list's rows follow its own pull header and the banner
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2 + 20);
        // Position 2 is news 24 and position 3 opens news 23, so the list runs from the highest id
        // down. The second page adds the last four items, ending with news 1 at position 25.
        assertEquals(title(24), text(row(list, 2), R.id.tv_fragment_infomation_item_title));
        PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) view(tab, InfomationFragment.TAG)
                .findViewById(R.id.infomationListView);
        pull(ptr, false);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2 + 24);
        assertEquals(title(1), ((InfomationBean) list.getAdapter().getItem(25)).getTitle());
        // A third pull finds nothing more: the toast appears and the count stays at 26.
        pull(ptr, false);
        TestSupport.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2 + 24, list.getAdapter().getCount());

        list.performItemClick(null, 3, 3);
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(23, next.getIntExtra("ID", 0));
        CommonBlankActivity article = Robolectric.buildActivity(CommonBlankActivity.class, next).setup().get();
        WebView web = (WebView) view(article, InfomationDetailFragment.TAG).findViewById(R.id.webView);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:8093/api/information/Page?Id=23", url);
        // Fetches the article URL from the server directly to confirm that it serves that
        // article's title.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(title(23)));
        }
    }

    @Test
    public void bannerSwipedByFingerShowsThatAdsTitleAndOpensItsArticle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS); // past the double-tap guard of earlier taps
        MainActivity tab = tab(R.id.layout_act_main_msg);
        ListView list = list(tab, InfomationFragment.TAG, R.id.infomationListView);
        // Waits until the first page of news is bound and the banner pager has been inflated
        // inside the list.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 22 && list.findViewById(R.id.adv_pager) != null);
        ViewPager pager = (ViewPager) list.findViewById(R.id.adv_pager);
        // The swipe below is measured in fractions of the pager's width, so the pager must be laid
        // out first; the caption fills once the first ad is bound.
        TestSupport.waitFor(() -> pager.getWidth() > 0 && text(list, R.id.title_tv).length() > 0);
        JsonObject[] ads = new JsonObject[3];
        for (int i = 0; i < 3; i++) {
            // Expected captions and ids come from the server's banner table, in the order it holds
            // them.
            ads[i] = server.table("InformationBanners").get(i).getAsJsonObject();
        }
        assertEquals(ads[0].get("AdvName").getAsString(), text(list, R.id.title_tv));

        // The drag runs from 90% to 10% of the width in eight moves 10 ms apart, a fast swipe left
        // onto the next page.
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    pager.getWidth() * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        for (int frame = 0; frame < 60; frame++) { // the display's frames run the settling scroll
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        // A fully settled page 1 has scrollX equal to one page width.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(pager.getWidth(), pager.getScrollX());
        assertEquals(ads[1].get("AdvName").getAsString(), text(list, R.id.title_tv));

        // A short tap in the middle of the pager opens the ad that is showing, whose AdvId is sent
        // as ID.
        long tap = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, pager.getWidth() / 2f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, pager.getWidth() / 2f, y, 0));
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ads[1].get("AdvId").getAsInt(), next.getIntExtra("ID", 0));
    }

    @Test
    public void messageCentreShowsBothRowsAndNoticeOpensDetail() {
        TestSupport.login(server, 1);
        MainActivity main = tab(R.id.layout_act_main_first);
        // The message icon on the first tab opens the centre in a CommonBlankActivity.
        main.findViewById(R.id.imv_fragment_first_message).performClick();
        CommonBlankActivity a = Robolectric.buildActivity(CommonBlankActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View home = view(a, MessageFragment.TAG);
        ListView rows = (ListView) home.findViewById(R.id.lsv_fragment_message);
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("春节门诊安排", text(row(rows, 0), R.id.txv_fragment_message_item_name));
        assertEquals("订单待评价", text(row(rows, 1), R.id.txv_fragment_message_item_name));

        // Tapping the first row swaps the system notice list into the same host.
        rows.performItemClick(row(rows, 0), 0, 0);
        ListView notices = list(a, MessageSystemFragment.TAG, R.id.lsv_fragment_message);
        // One leading row plus three notices, so position 2 is the second notice.
        TestSupport.waitFor(() -> notices.getAdapter().getCount() == 1 + 3);
        assertEquals("新版本发布", text(row(notices, 2), R.id.txv_message_name));
        notices.performItemClick(row(notices, 2), 2, 2);
        View detail = view(a, MessageAskDetailFragment.TAG);
        TestSupport.waitFor(() -> "新版本发布".equals(text(detail, R.id.txv_ask_message_item_title)));
        assertEquals("新版本已发布，修复了若干问题，请及时更新。", text(detail, R.id.txv_ask_message_item_content));
        // This notice shows an update link; tapping it opens MyMoreFragment in place of the
        // detail.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_system_update).getVisibility());
        detail.findViewById(R.id.tv_system_update).performClick();
        assertNotNull(view(a, MyMoreFragment.TAG));
        assertFalse(detail.isShown());
    }

    // ---- helpers ----

    /** The main screen, started as the launcher does, with this bottom tab tapped. */
    private MainActivity tab(int tabId) {
        // A launcher intent starts MainActivity the way the home screen does; settling lets its
        // first setup finish before the tab is tapped.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(GkApplication.getInstance(), MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TestSupport.settle(100);
        main.findViewById(tabId).performClick();
        return main;
    }

    private ActivityController<CommonBlankActivity> host(Fragment f, String tag, Intent extras) {
        // The fragment and its tag are stored in CurrentUser before the CommonBlankActivity is
        // built, and the tests then find the fragment in that host under the same tag.
        CurrentUser.getInstance().setTempFragmentBean(new FragmentBean(f, tag));
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClass(GkApplication.getInstance(), CommonBlankActivity.class);
        ActivityController<CommonBlankActivity> c = Robolectric.buildActivity(CommonBlankActivity.class, intent).setup();
        TestSupport.settle(50);
        return c;
    }

    private View detail(int videoId) {
        CommonBlankActivity a = host(new HealthClassDetailFragment(), HealthClassDetailFragment.TAG,
                new Intent().putExtra("VIDEO_ID", videoId)).get();
        View v = view(a, HealthClassDetailFragment.TAG);
        // Ids of 100 and above, such as 999, have no video, so the teacher line never fills and
        // the wait for it is skipped.
        if (videoId < 100) {
            TestSupport.waitFor(() -> text(v, R.id.tv_health_class_detail_teacher).length() > 0);
        }
        return v;
    }

    /** The view of the fragment with this tag in the host, once it is there. */
    private static View view(FragmentActivity a, String tag) {
        // Fragment transactions and view creation run later on the main looper, so this polls
        // until both the fragment and its view exist.
        TestSupport.waitFor(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static ListView list(FragmentActivity a, String tag, int id) {
        // The id names the pull-to-refresh wrapper; its refreshable view is the ListView that
        // holds the rows.
        return (ListView) ((PullToRefreshBase<?>) view(a, tag).findViewById(id)).getRefreshableView();
    }

    /** The row the list shows at this position (laid out, as on screen). */
    private static View row(AdapterView<?> list, int position) {
        // A ListView only creates children for rows on screen, so the position is scrolled into
        // view and laid out before the child is picked by its offset from the first visible
        // position.
        list.setSelection(position);
        TestSupport.settle(20);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return row;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String title(int newsId) {
        // Looks up the news row by Id in the server's Informations table.
        return server.find("Informations", "Id", newsId).get("Title").getAsString();
    }

    private boolean joined(int userId, int videoId) {
        // Scans every row for this user and video pair; an empty table gives false.
        for (JsonElement e : server.table("HealthCollections")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("UserId").getAsInt() == userId && row.get("VideoId").getAsInt() == videoId) {
                return true;
            }
        }
        return false;
    }

    /** A finger pull on a pull-to-refresh view: down from the top, or up at the end of the content. */
    private static void pull(PullToRefreshBase<?> ptr, boolean down) {
        AbsListView content = (AbsListView) ptr.getRefreshableView();
        // Scrolling to the first or last item puts the content at the edge where a pull in that
        // direction is taken.
        content.setSelection(down ? 0 : content.getCount() - 1);
        TestSupport.settle(50);
        float x = ptr.getWidth() / 2f;
        float y = ptr.getHeight() / 2f;
        // Each move is 30 dp, downward for a pull down and upward for a pull up; at density 2 each
        // step is 60 px and the ten moves cover 600 px.
        float step = (down ? 1 : -1) * ptr.getResources().getDisplayMetrics().density * 30;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        // The finger lifts where the last move ended, 200 ms after the press.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
    }
}
