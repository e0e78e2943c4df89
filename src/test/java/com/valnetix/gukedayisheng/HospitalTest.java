/*
 * Robolectric tests drive the hospital and rehabilitation screens end to end: the famous and
 * nearby lists, the nearby and rehabilitation maps, the hospital detail page and keyword search
 * with its saved history. Each test opens a host activity whose first fragment is handed over
 * through CurrentUser, then waits on the UI with TestSupport.waitFor and settle while data comes
 * from the server that TestSupport.server() prepares. The helpers at the bottom read lists past
 * their header rows, synthesise a pull-up gesture, and treat the MapView's ImageView children as
 * markers and its TextView children as labels. Several tests check that the detail page's title
 * depends on where the user came from.
 */
package com.valnetix.gukedayisheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.activitys.CommonBlankSearchActivity;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.SearchHistoryBean;
import com.valnetix.gukedayisheng.fragments.doctors.DoctorMainFragment;
import com.valnetix.gukedayisheng.fragments.hospital.HistroySearchDataFragment;
import com.valnetix.gukedayisheng.fragments.hospital.HospitalChooseFragment;
import com.valnetix.gukedayisheng.fragments.hospital.HospitalFamousListSubFragment;
import com.valnetix.gukedayisheng.fragments.hospital.HospitalNearListSubFragment;
import com.valnetix.gukedayisheng.fragments.hospital.HospitalNearMapSubFragment;
import com.valnetix.gukedayisheng.fragments.hospital.HospitalRehabilitationDetailFragment;
import com.valnetix.gukedayisheng.fragments.hospital.RehabilitationListSubFragment;
import com.valnetix.gukedayisheng.fragments.hospital.RehabilitationMapSubFragment;
import com.valnetix.gukedayisheng.fragments.hospital.SearchHospitalRehabilitationFragment;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.SpfUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Hospitals and rehabilitation centres: lists, maps, detail, search with history. */
@RunWith(RobolectricTestRunner.class)
public class HospitalTest {

    @Before
    public void setUp() {
        // Each test gets the server set up afresh, so counts such as five rows per page start from
        // the same data.
        TestSupport.server();
        // Clears the nearby-hospital search history, so the search test can expect exactly one
        // saved keyword after a single search.
        SpfUtil.getInstance(RuntimeEnvironment.getApplication()).remove("HOSTORYHOS");
    }

    @After
    public void tearDown() {
        // Resets the location client's device state after every test, including the missing fix
        // that withoutLocationListsAndSearchSaySo sets, so later tests get a location again.
        LocationClient.resetDevice();
    }

    @Test
    public void famousAndNearbyListsShowDistancesPageAndOpenDetail() {
        // A null where adds no WHERE extra, so the choose screen opens as the plain entry point.
        FragmentActivity a = open(CommonBlankActivity.class, new HospitalChooseFragment(), HospitalChooseFragment.TAG, null);
        HospitalFamousListSubFragment famous = find(a, HospitalFamousListSubFragment.class);
        final ListView famousList = list(famous);
        // The first page holds five hospitals; rows() excludes the list's header views, so this
        // counts hospitals only.
        TestSupport.waitFor(() -> rows(famousList) == 5);
        assertEquals("北京康骨医院", rowText(famousList, 0, R.id.tv_fragment_hos_famous_list_title));
        assertEquals("0.6千米", rowText(famousList, 0, R.id.tv_fragment_hospital_famous_dis));
        // The pull-up adds a second page, which grows the list from 5 to 7 rows, so that page
        // holds two hospitals.
        pullUp(famous);
        TestSupport.waitFor(() -> rows(famousList) == 7);

        ((ViewGroup) a.findViewById(R.id.radio_button_doctor_choose)).getChildAt(2).performClick();
        // Child 2 of the radio group switches to the nearby tab; the settle lets the fragment
        // transaction run before its list is looked up.
        TestSupport.settle(50);
        final ListView nearList = list(find(a, HospitalNearListSubFragment.class));
        TestSupport.waitFor(() -> rows(nearList) == 5);
        assertEquals("京华关节外科医院", rowText(nearList, 1, R.id.tv_fragment_hos_famous_list_title));
        assertEquals("1.4千米", rowText(nearList, 1, R.id.tv_fragment_hospital_famous_dis));
        // Row 1 is the second hospital; tapRow adds the header offset before clicking.
        tapRow(nearList, 1);
        // Coming from the nearby list, the detail page is titled as a nearby hospital, and its
        // header shows the same 1.4 km that the list row showed.
        HospitalRehabilitationDetailFragment detail = waitDetail(a, "京华关节外科医院");
        assertEquals("附近医院", text(detail, R.id.tv_hos_reb_detail_title));
        assertEquals("1.4千米", header(detail, R.id.tv_fragment_hos_reh_detail_dis));
    }

    @Test
    public void nearbyMapShowsMarkerPerHospitalAndMarkerOpensDetail() {
        FragmentActivity a = open(CommonBlankActivity.class, new HospitalChooseFragment(), HospitalChooseFragment.TAG, null);
        ((ViewGroup) a.findViewById(R.id.radio_button_doctor_choose)).getChildAt(2).performClick();
        TestSupport.settle(50);
        // Switches the nearby tab from list to map, which attaches the map sub-fragment.
        a.findViewById(R.id.imv_hospital_choose_morl).performClick();
        TestSupport.settle(50);
        final MapView map = (MapView) find(a, HospitalNearMapSubFragment.class).getView().findViewById(R.id.bmapView);
        // One marker for each of the eight nearby hospitals; the wait covers the location fix and
        // the request.
        TestSupport.waitFor(() -> markers(map).size() == 8);
        // Later fixes (one a second) neither ask again nor draw the hospitals again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The extra settle lets any work queued by those fixes finish before the count is checked
        // again.
        TestSupport.settle(300);
        assertEquals(8, markers(map).size());
        assertTrue(labels(map).contains("丰台康宁医院"));
        // The nearby map draws hospitals only, so a rehabilitation centre's label must be absent.
        assertTrue(!labels(map).contains("东城康复中心"));
        // The first marker is the nearest hospital, and its detail opens in the same activity,
        // unlike the rehabilitation map below.
        markers(map).get(0).performClick();
        HospitalRehabilitationDetailFragment detail = waitDetail(a, "北京康骨医院");
        assertEquals("附近医院", text(detail, R.id.tv_hos_reb_detail_title));
        assertEquals("0.6千米", header(detail, R.id.tv_fragment_hos_reh_detail_dis));
    }

    @Test
    public void rehabilitationMapAndListShowCentresOnly() {
        FragmentActivity a = open(CommonBlankActivity.class, new RehabilitationMapSubFragment(), RehabilitationMapSubFragment.TAG, null);
        final MapView map = (MapView) a.findViewById(R.id.bmapView);
        // The rehabilitation map draws four centres, each with one marker and one label.
        TestSupport.waitFor(() -> markers(map).size() == 4);
        assertEquals(4, labels(map).size());
        assertTrue(labels(map).contains("西城骨科康复中心"));

        // The same button toggles between map and list; after the first tap the list container
        // f_ll is shown.
        a.findViewById(R.id.imv_rehabilitation_choose_morl).performClick();
        TestSupport.settle(50);
        assertEquals(View.VISIBLE, a.findViewById(R.id.f_ll).getVisibility());
        final ListView centres = list(find(a, RehabilitationListSubFragment.class));
        // The list holds the same four centres that the map showed.
        TestSupport.waitFor(() -> rows(centres) == 4);
        assertEquals("东城康复中心", rowText(centres, 0, R.id.tv_fragment_hos_famous_list_title));
        assertEquals("朝阳术后康复中心", rowText(centres, 3, R.id.tv_fragment_hos_famous_list_title));

        // Toggles back to the map before a marker is clicked.
        a.findViewById(R.id.imv_rehabilitation_choose_morl).performClick();
        markers(map).get(0).performClick();
        // A rehabilitation marker starts a new activity instead of replacing the fragment, so
        // next() builds that activity from the recorded intent.
        FragmentActivity detailHost = next(a);
        HospitalRehabilitationDetailFragment detail = waitDetail(detailHost, "东城康复中心");
        // Opened from a centre, the detail page is titled as a rehabilitation centre.
        assertEquals("康复中心", text(detail, R.id.tv_hos_reb_detail_title));
    }

    @Test
    public void detailShowsDoctorsCallsAndOpensDoctorPage() {
        HospitalRehabilitationDetailFragment f = new HospitalRehabilitationDetailFragment();
        Bundle b = new Bundle();
        // id picks the hospital, here the first one, and where HFAMOUSLIST makes the page title
        // read as a famous hospital.
        b.putInt("id", 1);
        b.putInt("channel", 1);
        b.putString("where", "HFAMOUSLIST");
        f.setArguments(b);
        FragmentActivity a = open(CommonBlankActivity.class, f, HospitalRehabilitationDetailFragment.TAG, null);
        HospitalRehabilitationDetailFragment detail = waitDetail(a, "北京康骨医院");
        final ListView lv = (ListView) detail.getView().findViewById(R.id.lv_fragment_hos_reh_detail);
        // Three adapter rows: row 0 is the header with the hospital data and the phone button, and
        // the doctors follow from row 1.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("知名医院", text(detail, R.id.tv_hos_reb_detail_title));
        assertEquals("0.6千米", header(detail, R.id.tv_fragment_hos_reh_detail_dis));
        View doctor = lv.getAdapter().getView(1, null, lv);
        assertEquals("李明", ((TextView) doctor.findViewById(R.id.txv_recommend_name)).getText().toString());
        assertEquals("北京康骨医院", ((TextView) doctor.findViewById(R.id.txv_recommend_hospital)).getText().toString());

        // The phone button sits in the header row and starts an ACTION_CALL intent with the
        // hospital's number.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.rl_telphone).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-64010001", call.getDataString());

        // Position and id 1 are the first doctor row; clicking it shows DoctorMainFragment with
        // that doctor's id 1 in its arguments.
        lv.performItemClick(doctor, 1, 1);
        TestSupport.settle(50);
        Fragment page = a.getSupportFragmentManager().findFragmentByTag(DoctorMainFragment.TAG);
        assertTrue(page != null && page.isVisible());
        assertEquals(1, page.getArguments().getInt("id"));
    }

    @Test
    public void searchFindsByKeywordKeepsHistoryAndRefusesEmpty() {
        FragmentActivity a = openSearch("HNEARLIST");
        // An empty keyword is refused with a toast before any request is made.
        a.findViewById(R.id.tv_start_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        search(a, "骨科");
        // Results show in HistroySearchDataFragment; each row carries title, address and distance.
        final HistroySearchDataFragment results = waitFragment(a, HistroySearchDataFragment.class);
        ListView lv = list(results);
        assertEquals(3, rows(lv));
        assertEquals("北城创伤骨科医院", rowText(lv, 0, R.id.tv_fragment_hos_famous_list_title));
        assertEquals("北京市东城区", rowText(lv, 0, R.id.tv_fragment_hos_famous_list_address));
        assertEquals("2.2千米", rowText(lv, 0, R.id.tv_fragment_hospital_famous_dis));
        // Under where HNEARLIST, a successful search saves its keyword under HOSTORYHOS, the key
        // cleared in setUp.
        List<SearchHistoryBean> history = SpfUtil.getInstance(a).getList("HOSTORYHOS");
        assertEquals(1, history.size());
        assertEquals("骨科", history.get(0).getKeyword());

        // The back button on the results returns to the search screen, where the saved history
        // list is now visible.
        results.getView().findViewById(R.id.imv_hr_search_result_back).performClick();
        TestSupport.settle(50);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_histroy_list).getVisibility());
        ListView historyList = (ListView) a.findViewById(R.id.lv_fhsd);
        assertEquals(1, historyList.getAdapter().getCount());
        // Tapping a history row runs that search again and puts its keyword into the results'
        // search box.
        tapRow(historyList, 0);
        HistroySearchDataFragment again = waitFragment(a, HistroySearchDataFragment.class);
        assertEquals("骨科", text(again, R.id.et_histroy_search_result_s));
    }

    @Test
    public void pullingUpOnResultsFetchesPageTwo() {
        FragmentActivity a = openSearch("HNEARLIST");
        search(a, "医院");
        HistroySearchDataFragment results = waitFragment(a, HistroySearchDataFragment.class);
        final ListView lv = list(results);
        // The first page of results for this keyword holds five rows.
        assertEquals(5, rows(lv));
        pullUp(results);
        // A second page of five rows is appended, so the tenth row, index 9, comes from page two.
        TestSupport.waitFor(() -> rows(lv) == 10);
        assertEquals("深圳南山骨科医院", rowText(lv, 9, R.id.tv_fragment_hos_famous_list_title));
        tapRow(lv, 2);
        // Row 2 of the first page opens a detail titled as a nearby hospital, because the search
        // was opened from the nearby list.
        HospitalRehabilitationDetailFragment detail = waitDetail(a, "西河中医骨伤医院");
        assertEquals("附近医院", text(detail, R.id.tv_hos_reb_detail_title));
        assertEquals("2.1千米", header(detail, R.id.tv_fragment_hos_reh_detail_dis));
    }

    @Test
    public void resultMarkerOpensDetailTitledByWhereTheSearchCameFrom() {
        // Opened from the nearby map, the results show their own map with markers instead of only
        // a list.
        FragmentActivity a = openSearch("HNEARMAP");
        search(a, "骨科");
        HistroySearchDataFragment results = waitFragment(a, HistroySearchDataFragment.class);
        assertEquals(View.VISIBLE, results.getView().findViewById(R.id.fragment_hr_serach_result_map).getVisibility());
        final MapView map = (MapView) results.getView().findViewById(R.id.bmapView);
        // At least three markers, one per result for this keyword; the exact count is captured for
        // the next check.
        TestSupport.waitFor(() -> markers(map).size() >= 3);
        int drawn = markers(map).size();
        // Letting three seconds of location fixes pass must not draw the markers again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestSupport.settle(100);
        assertEquals(drawn, markers(map).size());
        markers(map).get(0).performClick();
        // A result marker starts a new activity, like the rehabilitation map, and the detail keeps
        // the nearby-hospital title.
        HospitalRehabilitationDetailFragment detail = waitDetail(next(a), "北城创伤骨科医院");
        assertEquals("附近医院", text(detail, R.id.tv_hos_reb_detail_title));
    }

    @Test
    public void searchWithoutResultShowsKeywordAndKeepsNoHistory() {
        FragmentActivity a = openSearch("REHLIST");
        search(a, "牙科");
        // No match shows the no-result panel carrying the keyword instead of a results fragment.
        TestSupport.waitFor(() -> a.findViewById(R.id.rl_noresult).getVisibility() == View.VISIBLE);
        assertEquals("牙科", ((TextView) a.findViewById(R.id.tv_noresult_keyword)).getText().toString());
        // Searches from the rehabilitation list use the key HOSTORYREH, and a search with no
        // result saves nothing there.
        assertEquals(null, SpfUtil.getInstance(a).getList("HOSTORYREH"));
        assertEquals(null, find(a, HistroySearchDataFragment.class));
    }

    @Test
    public void withoutLocationListsAndSearchSaySo() {
        // Takes away the device's location fix; tearDown resets it.
        LocationClient.setDeviceHasFix(false);
        FragmentActivity a = open(CommonBlankActivity.class, new HospitalChooseFragment(), HospitalChooseFragment.TAG, null);
        TestSupport.settle(100);
        assertEquals("未获取到定位信息！", ShadowToast.getTextOfLatestToast());
        // Without a location the famous list never gets an adapter, so rows() reports 0.
        assertEquals(0, rows(list(find(a, HospitalFamousListSubFragment.class))));

        FragmentActivity s = openSearch("HFAMOUSLIST");
        ((EditText) s.findViewById(R.id.et_search_content)).setText("骨科");
        s.findViewById(R.id.tv_start_search).performClick();
        // The search refuses to run without a location and shows a different message from the list
        // screen.
        assertEquals("未获取到您的定位信息，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailOfUnknownHospitalSaysSo() {
        HospitalRehabilitationDetailFragment f = new HospitalRehabilitationDetailFragment();
        Bundle b = new Bundle();
        b.putInt("id", 999);
        b.putString("where", "HNEARLIST");
        f.setArguments(b);
        open(CommonBlankActivity.class, f, HospitalRehabilitationDetailFragment.TAG, null);
        // An id with no hospital behind it leads only to a toast; this test checks nothing else.
        TestSupport.waitFor(() -> "该医院不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------------------------------------

    private static <A extends FragmentActivity> A open(Class<A> host, Fragment f, String tag, String where) {
        // The host activity shows the fragment stored here, so it must be set before setup() runs
        // the activity's create lifecycle.
        CurrentUser.getInstance().setTempFragmentBean(new FragmentBean(f, tag));
        Intent it = new Intent(RuntimeEnvironment.getApplication(), host);
        if (where != null) {
            it.putExtra("WHERE", where);
        }
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        A a = Robolectric.buildActivity(host, it).setup().get();
        TestSupport.settle(50);
        return a;
    }

    private static FragmentActivity openSearch(String where) {
        // Every search test opens the same search fragment; only where, which selects list, map or
        // centre behaviour, differs.
        return open(CommonBlankSearchActivity.class, new SearchHospitalRehabilitationFragment(),
                SearchHospitalRehabilitationFragment.TAG, where);
    }

    private static void search(FragmentActivity a, String keyword) {
        ((EditText) a.findViewById(R.id.et_search_content)).setText(keyword);
        // Clicking start search with a non-empty keyword sends the request; callers wait for the
        // results themselves.
        a.findViewById(R.id.tv_start_search).performClick();
    }

    /** Starts the activity the last one asked for, as the system would. */
    private static FragmentActivity next(FragmentActivity from) {
        // Asserts that an activity was started; the intent is then built into a
        // CommonBlankActivity whatever component it names.
        Intent it = shadowOf(from).getNextStartedActivity();
        assertNotNull(it);
        FragmentActivity a = (FragmentActivity) Robolectric.buildActivity(CommonBlankActivity.class, it).setup().get();
        TestSupport.settle(50);
        return a;
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F find(FragmentActivity a, Class<F> type) {
        List<Fragment> all = a.getSupportFragmentManager().getFragments();
        // Walks from the end so that the most recently added fragment of the type wins; returns
        // null when none is attached.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type.isInstance(all.get(i))) {
                return (F) all.get(i);
            }
        }
        return null;
    }

    private static <F extends Fragment> F waitFragment(FragmentActivity a, Class<F> type) {
        // Waits until the fragment is both attached and visible, since a transaction can add it
        // before it is shown.
        TestSupport.waitFor(() -> find(a, type) != null && find(a, type).isVisible());
        return find(a, type);
    }

    private static HospitalRehabilitationDetailFragment waitDetail(FragmentActivity a, String name) {
        HospitalRehabilitationDetailFragment d = waitFragment(a, HospitalRehabilitationDetailFragment.class);
        // The header row is filled only after the detail data loads, so the wait is on the
        // hospital's name, not just on the fragment.
        TestSupport.waitFor(() -> name.equals(header(d, R.id.tv_fragment_hos_reh_detail_title)));
        return d;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** A text of the detail's header row. */
    private static String header(Fragment detail, int id) {
        ListView lv = (ListView) detail.getView().findViewById(R.id.lv_fragment_hos_reh_detail);
        // Row 0 of the detail list is always the header; a fresh view is built each time, so this
        // reads the adapter's current data.
        return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(id)).getText().toString();
    }

    private static PullToRefreshListView pull(Fragment f) {
        // Every list screen here, results included, uses the same PullToRefreshListView id.
        return (PullToRefreshListView) f.getView().findViewById(R.id.lsv_fragment_hospital_famous);
    }

    private static ListView list(Fragment f) {
        return pull(f).getRefreshableView();
    }

    private static int rows(ListView lv) {
        // Zero while no adapter is set, so waitFor conditions can run before data arrives; header
        // views are not counted as rows.
        return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount();
    }

    private static String rowText(ListView lv, int row, int id) {
        // Data row 0 sits after any header views, so rows are shifted by the header count.
        int position = row + lv.getHeaderViewsCount();
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    private static void tapRow(ListView lv, int row) {
        int position = row + lv.getHeaderViewsCount();
        // Position and id are both the adapter position, as the list's click listeners expect.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        TestSupport.settle(50);
    }

    /** Drags the list up past its end and lets go. */
    private static void pullUp(Fragment f) {
        PullToRefreshListView p = pull(f);
        ListView lv = p.getRefreshableView();
        // Scrolling to the last item puts the list at its end, where a pull-up counts as load-more
        // instead of a scroll.
        lv.setSelection(lv.getCount() - 1);
        TestSupport.settle(20);
        long t = SystemClock.uptimeMillis();
        // The drag starts at y 300 and moves up 40 px every 10 ms for ten steps, reaching y -100,
        // and lifts there at 120 ms after a 400 px pull.
        float x = 10, y = 300;
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    private static List<View> markers(MapView map) {
        List<View> out = new ArrayList<View>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Only direct ImageView children of the MapView count as markers; their order is the
            // order in which they were added.
            if (map.getChildAt(i) instanceof ImageView) {
                out.add(map.getChildAt(i));
            }
        }
        return out;
    }

    private static List<String> labels(MapView map) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Labels are the MapView's direct TextView children, one per hospital drawn.
            if (map.getChildAt(i) instanceof TextView) {
                out.add(((TextView) map.getChildAt(i)).getText().toString());
            }
        }
        return out;
    }
}
