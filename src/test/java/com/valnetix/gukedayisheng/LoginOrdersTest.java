/*
 * Robolectric tests cover signing in and the order screens against the server that
 * TestSupport.server() returns, which the tests also read and change directly through find and
 * table. They exercise phone and password login, registration with a captcha the server issues,
 * sign-in with another account followed by phone binding, the dialog shown when the stored token
 * no longer matches the server, and the order tabs with cancel, pay and rate actions. Login tests
 * open LoginHomeActivity with an optional WHERE extra and check the GkApplication login state.
 * Order tests first log user 1 in through TestSupport.login, then open MyOrderChooseFragment in
 * CommonBlankActivity. The helpers unwrap header adapters so that positions index orders directly.
 */
package com.valnetix.gukedayisheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.fragments.my.MyOrderAllSubFragment;
import com.valnetix.gukedayisheng.fragments.my.MyOrderChooseFragment;
import com.valnetix.gukedayisheng.fragments.my.MyOrderDoneSubFragment;
import com.valnetix.gukedayisheng.fragments.my.MyOrderServerSubFragment;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Login, registration, other-account sign-in + phone binding, the logged-out dialog, my orders. */
@RunWith(RobolectricTestRunner.class)
public class LoginOrdersTest {
    private StubServer server;
    private GkApplication app;

    @Before
    public void setUp() {
        // The same server object is used to assert on stored rows such as Users, Captchas, Orders
        // and OrderEvals.
        server = TestSupport.server();
        app = GkApplication.getInstance();
    }

    @Test
    public void logInWithPhoneAndPasswordStoresUserAndTellsMineTab() {
        LoginHomeActivity a = login("MYMAINFRAGMENT");
        type(a, R.id.et_login_phone, "13800000001");
        type(a, R.id.et_login_password, "123456");
        a.findViewById(R.id.login).performClick();
        TestSupport.waitFor(() -> app.getLoginUser() != null);
        // After login the user's Token row holds a value other than token-user-1, and that same
        // value is what the app stores.
        String token = server.find("Users", "Id", 1).get("Token").getAsString();
        assertEquals(token, app.getLoginUser().getToken());
        assertNotEquals("token-user-1", token);
        assertEquals("张三", app.getLoginUser().getNickName());
        assertTrue(app.isUserLogin());
        assertTrue(a.isFinishing());
        // Because the login was opened with where MYMAINFRAGMENT, a successful login sends this
        // broadcast before the activity finishes.
        assertTrue(sent("com.valnetix.gukedayisheng.broadcast.MyMainBroadcastReceiver"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStoresNothing() {
        LoginHomeActivity a = login("MYMAINFRAGMENT");
        type(a, R.id.et_login_phone, "13800000001");
        type(a, R.id.et_login_password, "654321");
        a.findViewById(R.id.login).performClick();
        // The toast carries the server's own error text, and the activity stays open for another
        // try.
        TestSupport.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(app.getLoginUser());
        assertFalse(app.isUserLogin());
        assertFalse(a.isFinishing());
    }

    @Test
    public void badPhoneIsRefusedBeforeAnyRequest() {
        LoginHomeActivity a = login(null);
        // A seven-digit number fails the phone check, so the send-code button shows a toast
        // instead of making a request.
        type(a, R.id.et_login_phone, "1380000");
        type(a, R.id.et_login_password, "123456");
        a.findViewById(R.id.bt_login_send_code).performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        TestSupport.settle(300);
        // No captcha row proves no request reached the server, and the button stays enabled
        // because no countdown started.
        assertEquals(0, server.table("Captchas").size());
        assertTrue(a.findViewById(R.id.bt_login_send_code).isEnabled());
    }

    @Test
    public void registerWithIssuedCodeThenLogInWithNewPassword() {
        LoginHomeActivity a = login("HEALTHCLASSDETAIL");
        type(a, R.id.et_login_phone, "13900000002");
        a.findViewById(R.id.bt_login_send_code).performClick();
        TestSupport.waitFor(() -> server.find("Captchas", "PhoneNumber", "13900000002") != null);
        // Once a code is issued, the send button is disabled, so it cannot be asked for twice at
        // once.
        assertFalse(a.findViewById(R.id.bt_login_send_code).isEnabled());
        String code = code("13900000002");
        // Picks a code that is certain to differ from the issued one: 111111 if the issued code
        // happens to be 000000, otherwise 000000.
        type(a, R.id.et_login_code, code.equals("000000") ? "111111" : "000000");
        type(a, R.id.et_login_password, "abc123");
        a.findViewById(R.id.regist).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(app.getLoginUser());

        // Only the password and the phone carry over; the correct code now registers the user and
        // finishes the activity.
        type(a, R.id.et_login_code, code);
        a.findViewById(R.id.regist).performClick();
        TestSupport.waitFor(() -> app.getLoginUser() != null);
        JsonObject row = server.find("Users", "Telephone", "13900000002");
        // The logged-in id equals the Users row created for the phone, so registration both
        // created the row and logged it in.
        assertEquals(row.get("Id").getAsInt(), app.getLoginUser().getId());
        assertTrue(a.isFinishing());

        // Clearing the login user lets a second login screen prove that the new password works.
        app.setLoginUser(null);
        LoginHomeActivity b = login("HEALTHCLASSDETAIL");
        type(b, R.id.et_login_phone, "13900000002");
        type(b, R.id.et_login_password, "abc123");
        b.findViewById(R.id.login).performClick();
        TestSupport.waitFor(() -> app.getLoginUser() != null);
        assertEquals(row.get("Id").getAsInt(), app.getLoginUser().getId());
    }

    @Test
    public void otherAccountSignInThenBindPhoneWithIssuedCode() {
        LoginHomeActivity a = login("HEALTHCLASSDETAIL");
        // KeyboardUtil's double-tap guard keeps its last tap across tests; move the clock past it.
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        // The QQ button signs in with another account; the account gets an empty phone, so the app
        // opens the binding screen next.
        a.findViewById(R.id.imv_login_qq).performClick();
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonBlankActivity.class.getName(), next.getComponent().getClassName());
        // The WHERE extra is passed on, so the binding flow can return to where login started.
        assertEquals("HEALTHCLASSDETAIL", next.getStringExtra("WHERE"));
        int userId = app.getLoginUser().getId();
        assertEquals("", server.find("Users", "Id", userId).get("Telephone").getAsString());

        CommonBlankActivity blank = Robolectric.buildActivity(CommonBlankActivity.class, next).setup().get();
        TestSupport.settle(100);
        type(blank, R.id.et_fragment_valid_binding_tel, "13700000003");
        // Moves the main looper clock forward one second before the confirm tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        blank.findViewById(R.id.bt_fragment_valid_binding_tel_comfirm).performClick();
        // The captcha field exists only once the confirm step has swapped in the code-entry
        // screen.
        TestSupport.waitFor(() -> blank.findViewById(R.id.et_fragment_binding_tel_captchacode) != null);
        type(blank, R.id.et_fragment_binding_tel_captchacode, code("13700000003"));
        blank.findViewById(R.id.bt_fragment_binding_tel_checkcode).performClick();
        TestSupport.waitFor(() -> "13700000003".equals(
                server.find("Users", "Id", userId).get("Telephone").getAsString()));
        // When binding succeeds, the server's Telephone for that user is updated and the host
        // activity finishes.
        TestSupport.waitFor(blank::isFinishing);
    }

    @Test
    public void loggedInElsewhereShowsDialogWhoseButtonOpensLogin() {
        TestSupport.login(server, 1);
        // Changing the server's token for user 1 makes the token the app holds out of date, which
        // the orders request then detects.
        server.find("Users", "Id", 1).addProperty("Token", "token-of-another-device");
        CommonBlankActivity orders = openOrders();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_login_orther_ok) != null);
        // On that response the orders screen finishes and the app drops its login user before the
        // dialog appears.
        assertTrue(orders.isFinishing());
        assertNull(app.getLoginUser());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_dialog_login_orther_ok).performClick();
        assertFalse(dialog.isShowing());
        // The login screen is started from the application context, because the orders activity
        // has already finished.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HEALTHCLASSDETAIL", next.getStringExtra("WHERE"));
    }

    @Test
    public void orderTabsListTheServersOrdersByStatus() {
        TestSupport.login(server, 1);
        CommonBlankActivity orders = openOrders();
        assertEquals(Arrays.asList("待支付", "待服务", "已完成", "已完成", "已取消"),
                statuses(orders, MyOrderAllSubFragment.TAG, 5));
        // Only the pending order can be cancelled, also when its row is reused for a finished one.
        Adapter all = adapter(orders, MyOrderAllSubFragment.TAG);
        // row() always passes a null convertView; here the pending row's view is kept so it can be
        // reused on the next lines.
        View pending = all.getView(0, null, new ListView(orders));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.bt_myorder_cancle_order).getVisibility());
        // Row 2 is a finished order; on a fresh view its cancel button is hidden.
        assertEquals(View.GONE, row(orders, MyOrderAllSubFragment.TAG, 2).findViewById(R.id.bt_myorder_cancle_order).getVisibility());
        // Passing the pending row's view as convertView checks that the adapter hides the cancel
        // button again on reuse instead of keeping VISIBLE.
        assertEquals(View.GONE, all.getView(2, pending, new ListView(orders)).findViewById(R.id.bt_myorder_cancle_order).getVisibility());
        orders.findViewById(R.id.bt_server).performClick();
        // The server tab lists only the single order that is waiting for service.
        assertEquals(Arrays.asList("待服务"), statuses(orders, MyOrderServerSubFragment.TAG, 1));
        orders.findViewById(R.id.bt_done).performClick();
        assertEquals(Arrays.asList("已完成", "已完成"), statuses(orders, MyOrderDoneSubFragment.TAG, 2));
    }

    @Test
    public void cancellingPendingOrderMovesItToCancelled() {
        TestSupport.login(server, 1);
        CommonBlankActivity orders = openOrders();
        // Waits until all five orders have loaded before a row is read; the returned list is not
        // needed here.
        statuses(orders, MyOrderAllSubFragment.TAG, 5);
        View row = row(orders, MyOrderAllSubFragment.TAG, 0);
        assertEquals("立即支付", ((TextView) row.findViewById(R.id.bt_myorder_consulation)).getText().toString());
        row.findViewById(R.id.bt_myorder_cancle_order).performClick();
        // Cancelling asks for confirmation first; only the dialog's OK sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_mes_ok).performClick();
        // Status 7 is the value the server stores for this cancelled order; the row then relabels
        // after the list reloads.
        TestSupport.waitFor(() -> server.find("Orders", "OrderId", 1).get("Status").getAsInt() == 7);
        TestSupport.waitFor(() -> "已取消".equals(status(row(orders, MyOrderAllSubFragment.TAG, 0))));
    }

    @Test
    public void payingPendingOrderChecksLoginThenHandsItToAlipay() {
        TestSupport.login(server, 1);
        CommonBlankActivity orders = openOrders();
        statuses(orders, MyOrderAllSubFragment.TAG, 5);
        row(orders, MyOrderAllSubFragment.TAG, 0).findViewById(R.id.bt_myorder_consulation).performClick();
        // The pay button hands the order to PayTask, whose result makes the app show the
        // payment-incomplete toast.
        TestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // The order string passed to PayTask carries the order number and the fee exactly as the
        // client built them.
        assertTrue(PayTask.lastOrderForTests().contains("out_trade_no=\"GK202601050001\""));
        assertTrue(PayTask.lastOrderForTests().contains("total_fee=\"30.0\""));
    }

    @Test
    public void ratingFinishedOrderStoresComment() {
        TestSupport.login(server, 1);
        CommonBlankActivity orders = openOrders();
        orders.findViewById(R.id.bt_done).performClick();
        statuses(orders, MyOrderDoneSubFragment.TAG, 2);
        View row = row(orders, MyOrderDoneSubFragment.TAG, 0);
        TextView rate = (TextView) row.findViewById(R.id.bt_myorder_consulation);
        assertEquals("我要评价", rate.getText().toString());
        rate.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The second radio button picks the rating that the server records as EvalId 2.
        dialog.findViewById(R.id.radioButton2).performClick();
        dialog.findViewById(R.id.bt_pingjia).performClick();
        // Submitting without text is refused with a toast, and no evaluation row is written.
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.editText2)).setText("医生很耐心");
        dialog.findViewById(R.id.bt_pingjia).performClick();
        TestSupport.waitFor(() -> server.table("OrderEvals").size() == 1);
        JsonObject eval = server.table("OrderEvals").get(0).getAsJsonObject();
        // Row 0 of the done tab is order 3, which after rating has one OrderEvals row and EvalFlag
        // set to 1.
        assertEquals(3, eval.get("OrderId").getAsInt());
        assertEquals(2, eval.get("EvalId").getAsInt());
        assertEquals("医生很耐心", eval.get("Content").getAsString());
        assertEquals(1, server.find("Orders", "OrderId", 3).get("EvalFlag").getAsInt());
    }

    private LoginHomeActivity login(String where) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginHomeActivity.class);
        if (where != null) {
            intent.putExtra("WHERE", where);
        }
        // Built with setup(), so the login views exist on return; a null where leaves out the
        // WHERE extra.
        return Robolectric.buildActivity(LoginHomeActivity.class, intent).setup().get();
    }

    private CommonBlankActivity openOrders() {
        // The host activity shows the fragment stored in CurrentUser, so it must be set before the
        // activity is built.
        CurrentUser.getInstance().setTempFragmentBean(
                new FragmentBean(new MyOrderChooseFragment(), MyOrderChooseFragment.TAG));
        CommonBlankActivity a = Robolectric.buildActivity(CommonBlankActivity.class).setup().get();
        TestSupport.settle(100);
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String code(String phone) {
        // Reads the code the server stored for the phone, so tests can type a valid code without
        // the app exposing it.
        return server.find("Captchas", "PhoneNumber", phone).get("CaptchaCode").getAsString();
    }

    private boolean sent(String action) {
        // Checks every broadcast the application sent so far, not just the last one.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** The order adapter of the list in the sub-fragment with this tag. */
    private static Adapter adapter(CommonBlankActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // Null while the tab's fragment is not added or has no view yet, which statuses() treats
        // as not ready.
        if (f == null || f.getView() == null) {
            return null;
        }
        ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.lsv_fragment_recommend_doctor))
                .getRefreshableView();
        Adapter adapter = list.getAdapter();
        // Unwrapping the HeaderViewListAdapter means position 0 is the first order, not the
        // pull-to-refresh header.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View row(CommonBlankActivity a, String tag, int position) {
        // A null convertView and a new ListView parent make the adapter build a fresh row from its
        // current data on every call.
        return adapter(a, tag).getView(position, null, new ListView(a));
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.tev_order_status)).getText().toString();
    }

    /** Waits for the list to show n orders and returns their status labels. */
    private static List<String> statuses(CommonBlankActivity a, String tag, int n) {
        // Waits for exactly n orders, so a tab that has not loaded yet, or holds a different
        // count, keeps the wait going.
        TestSupport.waitFor(() -> adapter(a, tag) != null && adapter(a, tag).getCount() == n);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            out.add(status(row(a, tag, i)));
        }
        return out;
    }
}
