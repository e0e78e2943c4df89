/*
 * Drives the doctor-finding, doctor-page and consult-purchase screens inside CommonBlankActivity
 * against the stub server, checking both what is shown and the rows the server ends up with. Each
 * test opens one fragment through open(), which hands the fragment over through CurrentUser before
 * building a fresh host activity, then taps views and waits for asynchronous data with
 * TestSupport.waitFor. Order tests read the server's Orders and Users tables directly, and
 * waitForNewOrder separates the order the test made from seeded ones by order id. The billing-paid
 * flag is reset before and after every test, because some tests switch it on and it would
 * otherwise carry over.
 */
package com.valnetix.gukedayisheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.fragments.consult.CallConsultFragment;
import com.valnetix.gukedayisheng.fragments.consult.ChatFragment;
import com.valnetix.gukedayisheng.fragments.consult.GraphicConsultFragment;
import com.valnetix.gukedayisheng.fragments.consult.VIPConsultFragment;
import com.valnetix.gukedayisheng.fragments.consult.VideoConsultFragment;
import com.valnetix.gukedayisheng.fragments.doctor_choose.ChooseDoctorSubFragment;
import com.valnetix.gukedayisheng.fragments.doctor_choose.DoctorChooseFragment;
import com.valnetix.gukedayisheng.fragments.doctor_choose.RecommendDoctorSubFragment;
import com.valnetix.gukedayisheng.fragments.doctors.DoctorEvaluateFragment;
import com.valnetix.gukedayisheng.fragments.doctors.DoctorInstroFragment;
import com.valnetix.gukedayisheng.fragments.doctors.DoctorMainFragment;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Finding a doctor, the doctor's pages and buying a consult (picture/text, phone, video, VIP). */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {
    /**
     * The stub server from TestSupport; tests read its tables to check orders and bone balances.
     */
    private StubServer server;
    /**
     * Replaced by each open() call, so every lookup goes through the activity opened last.
     */
    private CommonBlankActivity host;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Starts each test with unpaid billing answers; tests that want the paid path switch it on
        // themselves.
        TestSupport.setBillingPaid(false);
    }

    @After
    public void tearDown() {
        // Switched off again here as well so a test that set it true cannot affect whatever runs
        // next.
        TestSupport.setBillingPaid(false);
    }

    @Test
    public void recommendedListShowsServerDoctorsAndTapOpensDoctorPage() {
        open(new DoctorChooseFragment(), DoctorChooseFragment.TAG, null);
        ListView list = pullList(RecommendDoctorSubFragment.TAG, R.id.lsv_fragment_recommend_doctor);
        // rowTexts also waits until exactly four non-header rows exist before reading the names.
        assertEquals(names("李明", "王芳", "陈刚", "赵敏"), rowTexts(list, R.id.txv_recommend_name, 4));
        // The same absolute position 2 is used for the score read here and for the tap below, so
        // both refer to the same row.
        assertEquals("9.5", text(list.getAdapter().getView(2, null, list), R.id.txv_recommend_index));
        click(list, 2);
        TestSupport.waitFor(() -> "王芳".equals(doctorHeader(R.id.txv_item_doctor_main_name)));
        assertEquals("关节外科", doctorHeader(R.id.txv_item_doctor_main_hospital_office));
    }

    @Test
    public void pickingDiseaseThenCityListsTheirDoctors() {
        open(new DoctorChooseFragment(), DoctorChooseFragment.TAG, null);
        ViewGroup tabs = (ViewGroup) host.findViewById(R.id.radio_button_doctor_choose);
        // Child 2 of the tab group opens the disease picker; child 4, used further down, opens the
        // area picker.
        tabs.getChildAt(2).performClick();
        TestSupport.waitFor(() -> host.findViewById(R.id.exlsv_sub_fragment_sick_virtue_right) != null);
        ExpandableListView diseases = (ExpandableListView) host.findViewById(R.id.exlsv_sub_fragment_sick_virtue_right);
        TestSupport.waitFor(() -> diseases.getExpandableListAdapter().getGroupCount() == 3);
        // Expandable list positions are flat: with all groups closed, position 1 is the second
        // group, and once it expands to its two children, position 2 is that group's first child.
        click(diseases, 1);
        TestSupport.waitFor(() -> diseases.getExpandableListAdapter().getChildrenCount(1) == 2);
        click(diseases, 2);
        ListView doctors = pullList(ChooseDoctorSubFragment.TAG, R.id.lsv_fragment_sick_choose_doctor);
        assertEquals(names("李明", "赵敏"), rowTexts(doctors, R.id.txv_recommend_name, 2));

        tabs.getChildAt(4).performClick();
        TestSupport.waitFor(() -> host.findViewById(R.id.lsv_sub_fragment_choose_area_left) != null);
        ListView provinces = (ListView) host.findViewById(R.id.lsv_sub_fragment_choose_area_left);
        TestSupport.waitFor(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 3);
        click(provinces, 1);
        ListView cities = (ListView) host.findViewById(R.id.lsv_sub_fragment_choose_area_right);
        TestSupport.waitFor(() -> cities.getAdapter().getCount() == 2);
        click(cities, 0);
        // Waits until the doctor list has been replaced by one opened for a city, which this
        // fragment marks with intentType 2.
        TestSupport.waitFor(() -> visible(ChooseDoctorSubFragment.TAG) != null
                && visible(ChooseDoctorSubFragment.TAG).getArguments().getInt("intentType") == 2);
        ListView byCity = pullList(ChooseDoctorSubFragment.TAG, R.id.lsv_fragment_sick_choose_doctor);
        assertEquals(names("陈刚", "赵敏"), rowTexts(byCity, R.id.txv_recommend_name, 2));

        // Opened straight on a city's doctors (tag 2), the area tab is the one shown pressed.
        Bundle b = new Bundle();
        b.putInt("tag", 2);
        b.putInt("intentType", 2);
        b.putInt("id", 2);
        // Opening with tag 2 in the arguments must show the area tab pressed: child 4 gets the
        // pressed text color and child 0 does not.
        open(new DoctorChooseFragment(), DoctorChooseFragment.TAG, b);
        ViewGroup opened = (ViewGroup) host.findViewById(R.id.radio_button_doctor_choose);
        int pressed = host.getResources().getColor(R.color.radio_btn_text);
        assertEquals(pressed, ((TextView) opened.getChildAt(4)).getCurrentTextColor());
        assertTrue(pressed != ((TextView) opened.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void doctorPageShowsServicesAndCommentsAndOpensIntroduction() {
        openDoctor(1);
        ListView list = (ListView) host.findViewById(R.id.lsv_fragment_doctor_main);
        // Row 0 of the doctor page is the header, row 1 the services with their prices and row 2
        // the comments.
        View services = list.getAdapter().getView(1, null, list);
        assertEquals("¥30/次", text(services, R.id.txv_item_doctor_main_service_message_cost));
        assertEquals("¥10/分钟", text(services, R.id.txv_item_doctor_main_service_call_cost));
        assertEquals(View.VISIBLE, services.findViewById(R.id.layout_doctor_main_service_vip).getVisibility());
        // Comments arrive after the page data, so this waits until three comment views have been
        // added before reading the first one.
        TestSupport.waitFor(() -> ((ViewGroup) list.getAdapter().getView(2, null, list)
                .findViewById(R.id.linear_doctor_main_evaluate_content)).getChildCount() == 3);
        View comments = list.getAdapter().getView(2, null, list);
        assertEquals("李医生讲解很耐心，颈椎疼痛缓解了很多。", text(((ViewGroup) comments
                .findViewById(R.id.linear_doctor_main_evaluate_content)).getChildAt(0), R.id.txv_item_evaluate_content_content));
        assertEquals(View.VISIBLE, comments.findViewById(R.id.linear_item_doctor_main_evaluate_more).getVisibility());

        // The "more" link opens the full comment list, which holds four comments while the page
        // shows three.
        comments.findViewById(R.id.linear_item_doctor_main_evaluate_more).performClick();
        ListView all = pullList(DoctorEvaluateFragment.TAG, R.id.doctor_evaluate_listview);
        assertEquals(4, rowTexts(all, R.id.txv_item_evaluate_content_name, 4).size());
        assertEquals("周先生", text(all.getAdapter().getView(2, null, all), R.id.txv_item_evaluate_content_name));
        // Going back must leave the page's own header working: tapping the name then opens the
        // introduction page with the background text.
        host.getSupportFragmentManager().popBackStack();
        TestSupport.settle(50);

        list.getAdapter().getView(0, null, list).findViewById(R.id.txv_item_doctor_main_name).performClick();
        TestSupport.waitFor(() -> visible(DoctorInstroFragment.TAG) != null
                && "医学博士，毕业于北方医科大学".equals(text(visible(DoctorInstroFragment.TAG).getView(),
                R.id.txv_instro_background_content)));
    }

    @Test
    public void answerFromSearchShowsAsChatWithDoctorsToConsult() {
        Bundle b = new Bundle();
        b.putString("title", "腰疼怎么办？");
        // The answer is HTML; the chat shows it with its tags removed, so this text becomes the
        // tagless sentence checked below.
        b.putString("context", "<p>先<b>卧床休息</b>，再做检查。</p>");
        b.putInt("channel", 2);
        open(new ChatFragment(), ChatFragment.TAG, b);
        ListView chat = (ListView) host.findViewById(R.id.lv_chat_context);
        assertEquals("腰疼怎么办？", text(chat.getAdapter().getView(0, null, chat), R.id.txv_item_view_fragment_chat_right_show));
        View answer = chat.getAdapter().getView(1, null, chat);
        assertEquals("先卧床休息，再做检查。", text(answer, R.id.txv_item_view_fragment_chat_left_show));
        assertEquals("骨科医生", text(answer, R.id.txv_item_view_chat_left_name));
        ViewGroup doctors = (ViewGroup) host.findViewById(R.id.lv_fragment_recommend_doctor);
        // The recommended-doctors strip is filled later, so the tap waits for all three entries;
        // tapping the second opens that doctor's page.
        TestSupport.waitFor(() -> doctors.getChildCount() == 3);
        doctors.getChildAt(1).performClick();
        TestSupport.waitFor(() -> visible(DoctorMainFragment.TAG) != null
                && "王芳".equals(doctorHeader(R.id.txv_item_doctor_main_name)));
    }

    @Test
    public void notLoggedInBuyingOpensLogin() {
        openDoctor(1);
        ListView list = (ListView) host.findViewById(R.id.lsv_fragment_doctor_main);
        list.getAdapter().getView(1, null, list).findViewById(R.id.layout_doctor_main_service_message).performClick();
        // Without a login, the tap starts the login screen for a result with request code 99 and
        // does not open the consult page.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginHomeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(99, started.requestCode);
        assertTrue(visible(GraphicConsultFragment.TAG) == null);
    }

    @Test
    public void graphicConsultCreatesOrderUsingBonesAndShowsUnpaidAnswer() {
        TestSupport.login(server, 1);
        openDoctor(2);
        ListView list = (ListView) host.findViewById(R.id.lsv_fragment_doctor_main);
        list.getAdapter().getView(1, null, list).findViewById(R.id.layout_doctor_main_service_message).performClick();
        View page = consultPage(GraphicConsultFragment.TAG);
        assertEquals("25", text(page, R.id.tv_consult_price));
        assertEquals("0", text(page, R.id.tv_pay_price_count));
        ((EditText) page.findViewById(R.id.gubi_edittext)).setText("5");
        // Worked example: the price is 25, and entering 5 bones lowers the cash amount to 20, so
        // one bone counts as one unit off the price.
        assertEquals("20", text(page, R.id.tv_pay_price_count));
        page.findViewById(R.id.pay_btn).performClick();

        // The new order records service 21, 5 bones and a cash amount of 20, with status 1.
        JsonObject order = waitForNewOrder(1);
        assertEquals(21, order.get("ServiceId").getAsInt());
        assertEquals(5, order.get("PayNum").getAsInt());
        assertEquals(20.0, order.get("PayAmt").getAsDouble(), 0);
        assertEquals(1, order.get("Status").getAsInt());
        // The server takes the 5 bones from user 1's balance, which ends at 95.
        assertEquals(95, server.find("Users", "Id", 1).get("BoneNum").getAsInt());
        TestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("下单成功"));
        // The Alipay order string built for the payment holds this order's number and the cash
        // total of 20.
        assertTrue(PayTask.lastOrderForTests().contains(order.get("OrderNo").getAsString()));
        assertTrue(PayTask.lastOrderForTests().contains("total_fee=\"20\""));
    }

    @Test
    public void paidAnswerReportsOrderPaidAndLeavesThePage() {
        TestSupport.login(server, 1);
        TestSupport.setBillingPaid(true);
        View page = openConsult(new GraphicConsultFragment(), GraphicConsultFragment.TAG, 31);
        ((CheckBox) page.findViewById(R.id.gubi_checkbox)).setChecked(false);
        page.findViewById(R.id.pay_btn).performClick();
        // With the bone box unchecked, the order is made with zero bones.
        assertEquals(0.0, waitForNewOrder(1).get("PayNum").getAsDouble(), 0);
        // The page closes one second after the paid answer.
        TestSupport.waitFor(() -> {
            // Each poll advances the main looper by 200 ms, so the delayed close can run while
            // waitFor keeps checking.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return visible(GraphicConsultFragment.TAG) == null;
        });
    }

    @Test
    public void pageLeftBeforeItsPaidCloseStaysQuiet() {
        TestSupport.login(server, 1);
        TestSupport.setBillingPaid(true);
        View page = openConsult(new GraphicConsultFragment(), GraphicConsultFragment.TAG, 31);
        ((CheckBox) page.findViewById(R.id.gubi_checkbox)).setChecked(false);
        page.findViewById(R.id.pay_btn).performClick();
        String orderNo = waitForNewOrder(1).get("OrderNo").getAsString();
        TestSupport.waitFor(() -> String.valueOf(PayTask.lastOrderForTests()).contains(orderNo));
        TestSupport.settle(100);
        // The user goes back within the second before the page's own close.
        host.getSupportFragmentManager().popBackStackImmediate();
        // The user has already left before the page's own close; running two seconds of the looper
        // lets that close fire, and the test passes only if it completes without error and the
        // page stays gone.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(visible(GraphicConsultFragment.TAG));
    }

    @Test
    public void unpaidOrderIsPaidAgainWithoutNewOrder() {
        TestSupport.login(server, 1);
        View page = openConsult(new GraphicConsultFragment(), GraphicConsultFragment.TAG, 11);
        // Service 11 already has an unpaid order, shown by the button text; paying must reuse that
        // order's number.
        TestSupport.waitFor(() -> "待支付".equals(text(page, R.id.pay_btn)));
        int orders = server.table("Orders").size();
        page.findViewById(R.id.pay_btn).performClick();
        TestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PayTask.lastOrderForTests().contains("GK202601050001"));
        // The Orders table size is unchanged, so no second order was created.
        assertEquals(orders, server.table("Orders").size());
    }

    @Test
    public void phoneConsultOrdersChosenMinutes() {
        TestSupport.login(server, 1);
        View page = openConsult(new CallConsultFragment(), CallConsultFragment.TAG, 12);
        // The phone field starts with the logged-in user's number.
        assertEquals("13800000001", text(page, R.id.et_call));
        ((EditText) page.findViewById(R.id.et_call)).setText("13912345678");
        View right = page.findViewById(R.id.miniHsv).findViewById(R.id.btn_choose_date_right);
        // Two taps on the right arrow lead to the 7 minutes checked on the order, and at 10 per
        // minute the cost reads 70.
        right.performClick();
        right.performClick();
        assertEquals("70", text(page, R.id.tv_choose_time_price_count));
        ((CheckBox) page.findViewById(R.id.gubi_checkbox)).setChecked(false);
        assertEquals("70", text(page, R.id.tv_pay_price_count));
        page.findViewById(R.id.pay_btn).performClick();

        JsonObject order = waitForNewOrder(1);
        assertEquals(7, order.get("AppoDura").getAsInt());
        assertEquals(70.0, order.get("OrderAmt").getAsDouble(), 0);
        assertEquals(0, order.get("PayNum").getAsInt());
        assertEquals("13912345678", order.get("SignPhone").getAsString());
        TestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("下单成功"));
    }

    @Test
    public void phoneConsultRefusesMalformedNumber() {
        TestSupport.login(server, 1);
        View page = openConsult(new CallConsultFragment(), CallConsultFragment.TAG, 12);
        ((EditText) page.findViewById(R.id.et_call)).setText("1391234");
        int orders = server.table("Orders").size();
        // A seven-digit number is rejected with a toast before any request is sent.
        page.findViewById(R.id.pay_btn).performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to arrive before checking that the order count did not
        // grow.
        TestSupport.settle(200);
        assertEquals(orders, server.table("Orders").size());
    }

    @Test
    public void videoConsultBooksChosenSlotAndTakesIt() {
        TestSupport.login(server, 1);
        View page = openConsult(new VideoConsultFragment(), VideoConsultFragment.TAG, 13);
        page.findViewById(R.id.pay_btn).performClick();
        // Paying before a slot is picked only shows a toast.
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.dayHsv).findViewById(R.id.btn_choose_date_right).performClick();
        AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.date_gridview);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 4);
        // The right arrow moves to the next day; that day's grid has four slots, and slot 2 is
        // 14:00.
        click(grid, 2);
        assertEquals("14:00", text(page, R.id.tv_time));
        ((CheckBox) page.findViewById(R.id.gubi_checkbox)).setChecked(false);
        assertEquals("100", text(page, R.id.tv_pay_price_count));
        page.findViewById(R.id.pay_btn).performClick();

        JsonObject order = waitForNewOrder(1);
        // The expected appointment is tomorrow at 14:00:00.000 local time, in milliseconds,
        // matching the day and slot that were tapped.
        Calendar slot = Calendar.getInstance();
        slot.add(Calendar.DAY_OF_MONTH, 1);
        slot.set(Calendar.HOUR_OF_DAY, 14);
        slot.set(Calendar.MINUTE, 0);
        slot.set(Calendar.SECOND, 0);
        slot.set(Calendar.MILLISECOND, 0);
        assertEquals(slot.getTimeInMillis(), order.get("AppointTime").getAsLong());
        assertEquals(5, order.get("AppoDura").getAsInt());
        TestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("下单成功"));

        // A second user opening the same day sees the slot that was just booked refused with a
        // toast.
        TestSupport.login(server, 2);
        View other = openConsult(new VideoConsultFragment(), VideoConsultFragment.TAG, 13);
        other.findViewById(R.id.dayHsv).findViewById(R.id.btn_choose_date_right).performClick();
        AdapterView<?> grid2 = (AdapterView<?>) other.findViewById(R.id.date_gridview);
        TestSupport.waitFor(() -> grid2.getAdapter().getCount() == 4);
        click(grid2, 2);
        assertEquals("该时间点不可预约", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipOrderIsPaidWithBonesThenAlipay() {
        TestSupport.login(server, 2);
        View page = openConsult(new VIPConsultFragment(), VIPConsultFragment.TAG, 10);
        TestSupport.waitFor(() -> "500".equals(text(page, R.id.tv_vip_price)));
        // Worked example: the VIP price is 500, and user 2's 50 bones bring the cash amount down
        // to 450.
        assertEquals("450", text(page, R.id.tv_pay_price_count));
        page.findViewById(R.id.pay_btn).performClick();
        // The payment updates the existing order 60 rather than making a new one: it records 50
        // bones and 450 in cash, and user 2's balance drops to 0.
        TestSupport.waitFor(() -> server.find("Orders", "OrderId", 60).get("PayNum").getAsInt() == 50);
        assertEquals(450.0, server.find("Orders", "OrderId", 60).get("PayAmt").getAsDouble(), 0);
        assertEquals(0, server.find("Users", "Id", 2).get("BoneNum").getAsInt());
        TestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PayTask.lastOrderForTests().contains("GK202601060001"));
    }

    @Test
    public void vipWithoutOrderCallsTheHotline() {
        TestSupport.login(server, 1);
        View page = openConsult(new VIPConsultFragment(), VIPConsultFragment.TAG, 10);
        // User 1 has no VIP order, so the button turns into a hotline button and a tap starts a
        // phone call intent.
        TestSupport.waitFor(() -> "立即联系客服".equals(text(page, R.id.pay_btn)));
        page.findViewById(R.id.pay_btn).performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    // ---- steps ----

    private void open(Fragment f, String tag, Bundle args) {
        if (args != null) {
            f.setArguments(args);
        }
        // The fragment and tag are handed over before the activity is built and set up, so the new
        // host can show that fragment as it starts.
        CurrentUser.getInstance().setTempFragmentBean(new FragmentBean(f, tag));
        // Each call builds a new host activity; earlier hosts stay unreferenced here.
        host = Robolectric.buildActivity(CommonBlankActivity.class).setup().get();
        // Lets posted work and the first requests run before the test looks at the views.
        TestSupport.settle(50);
    }

    private void openDoctor(int id) {
        Bundle b = new Bundle();
        b.putInt("id", id);
        open(new DoctorMainFragment(), DoctorMainFragment.TAG, b);
        // The page counts as loaded once the header shows a non-empty doctor name.
        TestSupport.waitFor(() -> doctorHeader(R.id.txv_item_doctor_main_name).length() > 0);
    }

    /** Opens a consult page for the service and waits for its data. */
    private View openConsult(Fragment f, String tag, int serviceId) {
        Bundle b = new Bundle();
        b.putInt("id", serviceId);
        open(f, tag, b);
        return consultPage(tag);
    }

    private View consultPage(String tag) {
        // The doctor name on a consult page is filled from server data, so a non-empty name means
        // the page's data has arrived.
        TestSupport.waitFor(() -> visible(tag) != null && text(visible(tag).getView(), R.id.tv_doctor_name).length() > 0);
        return visible(tag).getView();
    }

    private Fragment visible(String tag) {
        Fragment f = host.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null for a fragment that exists but is hidden or has been left, so tests can
        // tell which page is on top.
        return f != null && f.isVisible() ? f : null;
    }

    private String doctorHeader(int id) {
        ListView list = (ListView) host.findViewById(R.id.lsv_fragment_doctor_main);
        return text(list.getAdapter().getView(0, null, list), id);
    }

    /** The inner list of the pull-to-refresh list of the fragment shown now, once rows have arrived. */
    private ListView pullList(String tag, int id) {
        // Done once the fragment is showing and its list holds at least one row beyond the header
        // rows.
        TestSupport.waitFor(() -> visible(tag) != null && inner(tag, id).getAdapter() != null
                && inner(tag, id).getAdapter().getCount() > inner(tag, id).getHeaderViewsCount());
        return inner(tag, id);
    }

    private ListView inner(String tag, int id) {
        // The layout holds a PullToRefreshListView; its inner ListView is the one holding the
        // adapter and the rows.
        return ((PullToRefreshListView) visible(tag).getView().findViewById(id)).getRefreshableView();
    }

    /** Taps the row at the list position, as a finger would. */
    private static void click(AdapterView<?> list, int position) {
        TestSupport.settle(20);
        // Children are numbered from the first visible row, so position 5 with row 3 first visible
        // becomes child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Settling before and after the click lets the layout finish and then lets the click's
        // follow-up work run.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        TestSupport.settle(20);
    }

    private static List<String> rowTexts(ListView list, int id, int n) {
        // Waits for exactly n data rows, then reads each row from the first position after the
        // headers to the end.
        TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == n);
        List<String> out = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return out;
    }

    private static List<String> names(String... names) {
        List<String> out = new ArrayList<String>();
        for (String n : names) {
            out.add(n);
        }
        return out;
    }

    private static String text(View root, int id) {
        View v = root.findViewById(id);
        // Returns an empty string when the view is missing, so polling conditions can run before
        // the view exists without a null pointer.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The order the user made in this test (the newest one). */
    private JsonObject waitForNewOrder(int userId) {
        // Waits because the order is created by an asynchronous request after the pay tap.
        TestSupport.waitFor(() -> newest(userId) != null);
        return newest(userId);
    }

    private JsonObject newest(int userId) {
        JsonObject found = null;
        for (JsonElement e : server.table("Orders")) {
            JsonObject o = e.getAsJsonObject();
            // Only order ids above 60 count, which skips seeded rows such as order 60; of the
            // rest, the user's highest id wins.
            if (o.get("UserId").getAsInt() == userId && o.get("OrderId").getAsInt() > 60
                    && (found == null || o.get("OrderId").getAsInt() > found.get("OrderId").getAsInt())) {
                found = o;
            }
        }
        return found;
    }
}
