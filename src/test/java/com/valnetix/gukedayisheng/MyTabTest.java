/*
 * Exercises the mine tab and the screens it opens under Robolectric. Each test logs a user into
 * the stub server through TestSupport, then checks both what the UI shows and what the server's
 * tables hold afterwards. Screens other than MainActivity are hosted in CommonBlankActivity, which
 * takes its fragment from CurrentUser's temporary FragmentBean, so open and openProfile set that
 * bean before building the activity. Singleton state in CCPSqliteManager and CCPHelper is reset in
 * setUp. The helpers at the end find popups, wheels, list rows and blank pages inside those
 * fragments.
 */
package com.valnetix.gukedayisheng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valnetix.gukedayisheng.WheelView.WheelView;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.activitys.MainActivity;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.fragments.my.MyConsulationChooseFragment;
import com.valnetix.gukedayisheng.fragments.my.MyDataFragment;
import com.valnetix.gukedayisheng.fragments.my.MyHealthClassFragment;
import com.valnetix.gukedayisheng.fragments.my.MyMoreFragment;
import com.valnetix.gukedayisheng.fragments.my.MyPhoneConsulationSubFragment;
import com.valnetix.gukedayisheng.fragments.my.MyPictureConsulationSubFragment;
import com.valnetix.gukedayisheng.fragments.my.MyVideoConsulationSubFragment;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshGridView;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.yuntongxun.im.GroupChatActivity;
import com.valnetix.gukedayisheng.yuntongxun.manager.CCPSqliteManager;
import com.valnetix.gukedayisheng.yuntongxun.modle.IMChatMessageDetail;
import com.valnetix.gukedayisheng.yuntongxun.ui.CCPHelper;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import stubserver.StubServer;

/** The mine tab: profile, avatar upload, consultations and their chat, health classes, more. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    private StubServer server;
    private GkApplication app;

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = GkApplication.getInstance();
        // Singletons outlive the previous test's application.
        CCPSqliteManager.getInstance().destroy();
        CCPHelper.getInstance().release();
    }

    @Test
    public void mineTabShowsTheUserAndLoggedOutRowsOpenLogin() {
        TestSupport.login(server, 1);
        // OrderNum is changed on the server before the activity starts, so the value shown must
        // come from a fetch. The assertion on getOrderNum confirms the application's copy was
        // updated too.
        server.find("Users", "Id", 1).addProperty("OrderNum", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_act_main_mine).performClick();
        TestSupport.waitFor(() -> "4".equals(text(main, R.id.tv_my_order_num)));
        assertEquals("张三", text(main, R.id.tv_my_name));
        assertEquals("100", text(main, R.id.tv_my_bone_num));
        assertEquals(4, app.getLoginUser().getOrderNum());

        main.findViewById(R.id.rl_my_consultation).performClick();
        // The tap stores the chooser fragment in CurrentUser and then starts CommonBlankActivity
        // to host it.
        assertTrue(CurrentUser.getInstance().getFragmentBean().getFragment() instanceof MyConsulationChooseFragment);
        assertEquals(CommonBlankActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Clearing the user and sending the tab's broadcast makes it redraw as logged out.
        app.setLoginUser(null);
        main.sendBroadcast(new Intent("com.valnetix.gukedayisheng.broadcast.MyMainBroadcastReceiver"));
        TestSupport.waitFor(() -> "点击登录".equals(text(main, R.id.tv_my_name)));
        main.findViewById(R.id.ll_myorder).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginHomeActivity.class.getName(), login.getComponent().getClassName());
        // The WHERE extra tells the login screen which screen sent the user there.
        assertEquals("MYMAINFRAGMENT", login.getStringExtra("WHERE"));
    }

    @Test
    public void profileChangesAreSavedOnTheServerAndShown() {
        Activity a = openProfile();
        JsonObject user = server.find("Users", "Id", 1);

        a.findViewById(R.id.rl_my_name_set).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_name_set_name)).setText("王五");
        name.findViewById(R.id.bt_name_set_sure).performClick();
        TestSupport.waitFor(() -> "王五".equals(text(a, R.id.tv_my_name)));
        assertEquals("王五", user.get("NickName").getAsString());

        a.findViewById(R.id.rl_my_sex_set).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.rl_femail).performClick();
        sex.findViewById(R.id.bt_my_data_sex_sure).performClick();
        TestSupport.waitFor(() -> "女".equals(text(a, R.id.tv_my_sex)));
        assertEquals(2, user.get("Sex").getAsInt());

        a.findViewById(R.id.rl_my_birthday_set).performClick();
        View birthday = popup();
        // Year items count from 1900, so index 85 selects 1985. Month index 1 is February and day
        // index 27 is the 28th, which gives 1985-02-28.
        wheel(birthday, R.id.year).setCurrentItem(1985 - 1900);
        wheel(birthday, R.id.month).setCurrentItem(1);
        wheel(birthday, R.id.day).setCurrentItem(27);
        birthday.findViewById(R.id.submit).performClick();
        TestSupport.waitFor(() -> "1985-02-28".equals(text(a, R.id.tv_my_birthday)));
        // The server keeps Birthday as epoch milliseconds, formatted here in the local zone for
        // the comparison.
        assertEquals("1985-02-28", new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.get("Birthday").getAsLong())));

        a.findViewById(R.id.rl_my_city_set).performClick();
        // The city popup appears only after its data loads, so the test waits for a popup that
        // contains wv_city.
        TestSupport.waitFor(() -> latestPopup() != null && latestPopup().getContentView().findViewById(R.id.wv_city) != null);
        View city = popup();
        // Choosing province index 1 reloads the city wheel. The test waits until it holds two
        // items before picking index 1, which should store CityId 3 and ProvId 2.
        wheel(city, R.id.wv_province).setCurrentItem(1);
        TestSupport.waitFor(() -> wheel(city, R.id.wv_city).getViewAdapter().getItemsCount() == 2);
        wheel(city, R.id.wv_city).setCurrentItem(1);
        city.findViewById(R.id.tv_city_wheel_submit).performClick();
        TestSupport.waitFor(() -> "深圳".equals(text(a, R.id.tv_my_data_city)));
        assertEquals(3, user.get("CityId").getAsInt());
        assertEquals(2, user.get("ProvId").getAsInt());
    }

    @Test
    public void aFutureBirthdayIsRefused() {
        Calendar today = Calendar.getInstance();
        // Skipped on 31 December, because the chosen 31 December of the current year would then
        // not lie after today.
        Assume.assumeFalse(today.get(Calendar.MONTH) == Calendar.DECEMBER && today.get(Calendar.DAY_OF_MONTH) == 31);
        Activity a = openProfile();
        a.findViewById(R.id.rl_my_birthday_set).performClick();
        View birthday = popup();
        // Current year, month index 11 and day index 30 select 31 December, which is after today
        // on every other day.
        wheel(birthday, R.id.year).setCurrentItem(today.get(Calendar.YEAR) - 1900);
        wheel(birthday, R.id.month).setCurrentItem(11);
        wheel(birthday, R.id.day).setCurrentItem(30);
        birthday.findViewById(R.id.submit).performClick();
        assertEquals("您所选的日期大于今天！", ShadowToast.getTextOfLatestToast());
        TestSupport.settle(200);
        // The server's Birthday must still hold the value it had before the refused choice.
        assertEquals(631152000000L, server.find("Users", "Id", 1).get("Birthday").getAsLong());
    }

    @Test
    public void aChosenPictureIsUploadedAndItsUrlSaved() throws IOException {
        Activity a = openProfile();
        a.findViewById(R.id.rl_my_headpic_set).performClick();
        // Choosing the phone gallery starts ACTION_PICK. Feeding its result back makes the
        // activity start the crop intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tl_from_phone).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 40x40 solid bitmap is returned as the crop result's data extra.
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF336699);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        TestSupport.waitFor(() -> app.getLoginUser().getPhotoPath().length() > 0);
        // The first Uploads row holds the key under which the server stored the picture.
        String key = server.table("Uploads").get(0).getAsJsonObject().get("key").getAsString();
        String url = app.getLoginUser().getPhotoPath();
        assertEquals("http://127.0.0.1:8093/uploads/" + key, url);
        assertEquals(url, server.find("Users", "Id", 1).get("PhotoPath").getAsString());
        // The file the app wrote to external storage, ending in _temp.jpg, must match byte for
        // byte the body the server returns for the saved URL.
        File[] written = Environment.getExternalStorageDirectory().listFiles((dir, n) -> n.endsWith("_temp.jpg"));
        assertArrayEquals(Files.readAllBytes(written[0].toPath()), fetch(url));
    }

    @Test
    public void consultsAreListedAndATextSentInTheChatBecomesTheLastMessage() {
        // User 2 owns the consultation order 61 used below.
        TestSupport.login(server, 2);
        ActivityController<CommonBlankActivity> host = open(new MyConsulationChooseFragment(), MyConsulationChooseFragment.TAG);
        CommonBlankActivity a = host.get();
        // count returns -1 until the list and its adapter exist, so this waits for exactly one
        // picture consultation row.
        TestSupport.waitFor(() -> count(a, MyPictureConsulationSubFragment.TAG) == 1);
        View row = row(a, MyPictureConsulationSubFragment.TAG, 0);
        assertEquals("王芳", ((TextView) row.findViewById(R.id.tv_phone_video_name)).getText().toString());
        assertEquals("进行中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        ListView list = list(a, MyPictureConsulationSubFragment.TAG);
        // Position 1, because the list's header occupies position 0.
        list.performItemClick(row, 1, 0);
        Intent chatIntent = shadowOf(a).getNextStartedActivity();
        assertEquals("gkdys-consult-61", chatIntent.getStringExtra("groupId"));
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, chatIntent).setup().get();
        assertEquals("王芳", text(chat, R.id.txv_group_chat_title));
        ((EditText) chat.findViewById(R.id.et_group_chat_content)).setText("膝盖疼了两周");
        chat.findViewById(R.id.bt_group_chat_send).performClick();
        ListView messages = (ListView) chat.findViewById(R.id.lv_group_chat);
        TestSupport.waitFor(() -> messages.getAdapter().getCount() == 1);
        // The message counts as sent only once its row in the local store, for session
        // gkdys-consult-61 and order 61, reaches STATE_IM_SEND_SUCCESS.
        TestSupport.waitFor(() -> CCPSqliteManager.getInstance().queryIMMessagesBySessionId("gkdys-consult-61", 61)
                .get(0).getImState() == IMChatMessageDetail.STATE_IM_SEND_SUCCESS);
        View bubble = messages.getAdapter().getView(0, null, messages);
        assertEquals("膝盖疼了两周",
                ((TextView) bubble.findViewById(R.id.txv_item_view_fragment_chat_right_show)).getText().toString());
        chat.finish();

        // Pausing and resuming the host makes the list reload, so the row shows the latest
        // message.
        host.pause().resume();
        TestSupport.waitFor(() -> "膝盖疼了两周".equals(((TextView) row(a, MyPictureConsulationSubFragment.TAG, 0)
                .findViewById(R.id.txv_phone_video_content)).getText().toString()));

        // The radio buttons are found by label, and the phone and video lists are expected to be
        // empty.
        clickText(a.findViewById(R.id.radio_button_doctor_choose), "电话咨询");
        TestSupport.waitFor(() -> blankShown(a, MyPhoneConsulationSubFragment.TAG));
        assertEquals("暂无内容", blankText(a, MyPhoneConsulationSubFragment.TAG));
        clickText(a.findViewById(R.id.radio_button_doctor_choose), "视频咨询");
        TestSupport.waitFor(() -> blankShown(a, MyVideoConsulationSubFragment.TAG));
        assertEquals("暂无内容", blankText(a, MyVideoConsulationSubFragment.TAG));
    }

    @Test
    public void phoneAndVideoConsultsShowTheirLastMessage() {
        TestSupport.login(server, 2);
        // The message is put straight into the local store for session gkdys-consult-61 and order
        // 61 before the screen opens.
        IMChatMessageDetail m = new IMChatMessageDetail();
        m.setSessionId("gkdys-consult-61");
        m.setOrderId(61);
        m.setDateCreated("2026-01-06 10:00:00");
        m.setMessageContent("明天复诊");
        CCPSqliteManager.getInstance().insertIMMessage(m);
        String[] tags = {MyPhoneConsulationSubFragment.TAG, MyVideoConsulationSubFragment.TAG};
        for (int tab = 1; tab <= 2; tab++) {
            // ItemId is set to tab + 1, so tab 1 (phone) sees ItemId 2 and tab 2 (video) sees
            // ItemId 3. The "tag" argument opens the matching sub-tab.
            server.find("Orders", "OrderId", 61).addProperty("ItemId", tab + 1);
            MyConsulationChooseFragment f = new MyConsulationChooseFragment();
            Bundle b = new Bundle();
            b.putInt("tag", tab);
            f.setArguments(b);
            CommonBlankActivity a = open(f, MyConsulationChooseFragment.TAG).get();
            String tag = tags[tab - 1];
            TestSupport.waitFor(() -> count(a, tag) == 1);
            TextView content = (TextView) row(a, tag, 0).findViewById(R.id.txv_phone_video_content);
            assertEquals(View.VISIBLE, content.getVisibility());
            assertEquals("明天复诊", content.getText().toString());
        }
    }

    @Test
    public void healthClassesAreDeletedOnTheServer() {
        TestSupport.login(server, 1);
        CommonBlankActivity a = open(new MyHealthClassFragment(), MyHealthClassFragment.TAG).get();
        AdapterView<?> grid = ((PullToRefreshGridView) a.findViewById(R.id.health_class_more_gridview)).getRefreshableView();
        // User 1 starts with three health-class collections.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        // The newest entry's video is gone: tapping it offers to delete it.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("该信息已失效，是否删除该条目？", ((TextView) prompt.findViewById(R.id.tv_dialog_mes_title)).getText().toString());
        prompt.findViewById(R.id.bt_dialog_mes_ok).performClick();
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 2);
        // The entry with Id 3 is gone from the server as well as from the grid.
        assertNull(server.find("HealthCollections", "Id", 3));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The toast is reset so that the next assertion cannot pass on this toast.
        ShadowToast.reset();

        // Edit mode shows a delete icon on each cell.
        a.findViewById(R.id.imv_health_class_more_edite).performClick();
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_delete_video).getVisibility());
        first.findViewById(R.id.iv_delete_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_mes_ok).performClick();
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertNull(server.find("HealthCollections", "Id", 2));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The remaining collection with Id 1 still belongs to user 1.
        assertEquals(1, server.find("HealthCollections", "Id", 1).get("UserId").getAsInt());
    }

    @Test
    public void moreShowsNoUpdateAndLogsOut() {
        TestSupport.login(server, 1);
        CommonBlankActivity a = open(new MyMoreFragment(), MyMoreFragment.TAG).get();
        assertEquals("v1.0.1", text(a, R.id.tv_my_more_vesion));
        a.findViewById(R.id.rl_my_more_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing() && share.findViewById(R.id.iv_weichat) != null);
        share.dismiss();
        a.findViewById(R.id.rl_my_more_update).performClick();
        // The update check answers asynchronously, so the test waits for a showing dialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog(), "已是最新版本"));

        a.findViewById(R.id.bt_my_more_quite_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_mes_ok).performClick();
        // Confirming the logout clears the login, finishes the host and broadcasts to the mine
        // tab.
        assertFalse(app.isUserLogin());
        assertTrue(a.isFinishing());
        boolean told = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= "com.valnetix.gukedayisheng.broadcast.MyMainBroadcastReceiver".equals(i.getAction());
        }
        assertTrue(told);
    }

    // ---- steps ----

    private ActivityController<CommonBlankActivity> open(Fragment f, String tag) {
        // CommonBlankActivity reads this bean when it is created, so the bean must be set before
        // build.
        CurrentUser.getInstance().setTempFragmentBean(new FragmentBean(f, tag));
        ActivityController<CommonBlankActivity> c = Robolectric.buildActivity(CommonBlankActivity.class).setup();
        TestSupport.settle(100);
        return c;
    }

    /** The profile as the mine tab opens it: with the login user in "MYINFO". */
    private Activity openProfile() {
        CurrentUser.getInstance().setTempFragmentBean(new FragmentBean(new MyDataFragment(), MyDataFragment.TAG));
        // TestSupport.login returns the logged-in user, which is passed under MYINFO just as the
        // mine tab passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonBlankActivity.class)
                .putExtra("MYINFO", TestSupport.login(server, 1));
        Activity a = Robolectric.buildActivity(CommonBlankActivity.class, intent).setup().get();
        TestSupport.settle(100);
        assertEquals("张三", text(a, R.id.tv_my_name));
        return a;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View popup() {
        PopupWindow p = latestPopup();
        // Fails early if the latest popup is not showing, before its content is used.
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    private static WheelView wheel(View root, int id) {
        return (WheelView) root.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shows(Dialog d, String label) {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case.
        d.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static ListView list(CommonBlankActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null while the fragment is not yet added or has no view, which lets count report
        // -1 during loading.
        if (f == null || f.getView() == null) {
            return null;
        }
        return ((PullToRefreshListView) f.getView().findViewById(R.id.lsv_fragment_recommend_doctor)).getRefreshableView();
    }

    private static int count(CommonBlankActivity a, String tag) {
        ListView l = list(a, tag);
        Adapter ad = l == null ? null : l.getAdapter();
        // Unwrapping the header adapter keeps the header out of the count.
        if (ad instanceof HeaderViewListAdapter) {
            ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
        }
        return ad == null ? -1 : ad.getCount();
    }

    private static View row(CommonBlankActivity a, String tag, int position) {
        ListView l = list(a, tag);
        // The raw adapter has the header at position 0, so the first data row is position + 1.
        return l.getAdapter().getView(position + 1, null, l);
    }

    private static void clickText(View root, String label) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match, and throws if nothing carries the label.
        found.get(0).performClick();
    }

    private static String blankText(CommonBlankActivity a, String tag) {
        View page = a.getSupportFragmentManager().findFragmentByTag(tag).getView();
        return ((TextView) page.findViewById(R.id.tv_blank_text)).getText().toString();
    }

    /** The body the server answers for a GET of the URL. */
    private static byte[] fetch(String url) throws IOException {
        // A real HTTP GET to the stub server, returning the whole response body.
        try (InputStream in = new URL(url).openStream()) {
            return StubServer.readAll(in);
        }
    }

    private static boolean blankShown(CommonBlankActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // The blank page counts as shown only once the fragment's view exists and its ll_blank is
        // visible.
        return f != null && f.getView() != null && f.getView().findViewById(R.id.ll_blank).getVisibility() == View.VISIBLE;
    }
}
