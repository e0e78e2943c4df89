/*
 * Drives the app's home tab, its search screens, the body-part self-check and the disease pages
 * under Robolectric, asserting on real views and on the fragment each tap hands over. Navigation
 * is checked in two steps: a tap stores a FragmentBean on CurrentUser and starts
 * CommonBlankActivity, then the test builds a fresh CommonBlankActivity (open or reopenFromBean)
 * so the stored fragment is shown in host. Each test reads and replaces the shared host field, so
 * helpers such as visible, tap and text act on whichever activity was built last. Screens fed by
 * the stub server are polled with TestSupport.waitFor until the expected rows appear, and gestures
 * are built as MotionEvent sequences.
 */
package com.valnetix.gukedayisheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.activitys.MainActivity;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.SearchHistoryBean;
import com.valnetix.gukedayisheng.fragments.FirstFragment;
import com.valnetix.gukedayisheng.fragments.consult.ChatFragment;
import com.valnetix.gukedayisheng.fragments.doctor_choose.DoctorChooseFragment;
import com.valnetix.gukedayisheng.fragments.hospital.HospitalChooseFragment;
import com.valnetix.gukedayisheng.fragments.hospital.RehabilitationMapSubFragment;
import com.valnetix.gukedayisheng.fragments.messages.MessageFragment;
import com.valnetix.gukedayisheng.fragments.my.MyMainFragment;
import com.valnetix.gukedayisheng.fragments.question.QuestionChoosePartFragment;
import com.valnetix.gukedayisheng.fragments.question.QuestionChoosePartListFragment;
import com.valnetix.gukedayisheng.fragments.question.QuestionChooseSymptomFragment;
import com.valnetix.gukedayisheng.fragments.search.SearchFragment;
import com.valnetix.gukedayisheng.fragments.search.SearchItemFragment;
import com.valnetix.gukedayisheng.fragments.search.SearchSickDetailFragment;
import com.valnetix.gukedayisheng.fragments.sick.DiseaseGettoFragment;
import com.valnetix.gukedayisheng.fragments.sick.QuestionSearchFragment;
import com.valnetix.gukedayisheng.fragments.sick.SickInstroFragment;
import com.valnetix.gukedayisheng.fragments.sick.SickSortFragment;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.DetectionBodyHelper;
import com.valnetix.gukedayisheng.util.SpfUtil;
import com.valnetix.gukedayisheng.view.HorizontalListView;
import com.valnetix.gukedayisheng.yuntongxun.modle.IMChatMessageDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The home tab, searching, the self-check by body part and the disease pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {
    /**
     * Stub server from TestSupport, created anew before each test; it is passed to
     * TestSupport.login when a test needs a logged-in session partway through.
     */
    private StubServer server;
    /**
     * Activity under test; openHome, open and reopenFromBean each overwrite it, and every view
     * lookup and visible() call goes through it, so a test that needs an earlier activity must
     * save and restore the reference itself.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        // A fresh server per test keeps one test's login or state from reaching the next.
        server = TestSupport.server();
    }

    @Test
    public void homeShowsBannerAndStripAndEachEntryOpensItsScreen() {
        openHome();
        HorizontalListView strip = (HorizontalListView) host.findViewById(R.id.hlsv_assist_function_fragment_first);
        // The strip fills asynchronously, so the wait for three entries must come first;
        // getView(1, null, strip) inflates a new row for position 1 rather than reading an
        // on-screen child.
        TestSupport.waitFor(() -> strip.getAdapter().getCount() == 3);
        assertEquals("关节疾病", text(strip.getAdapter().getView(1, null, strip), R.id.txv_horizontal_listview_name));
        ViewPager pager = (ViewPager) host.findViewById(R.id.adcolumn_root).findViewById(R.id.adv_pager);
        assertEquals(3, pager.getAdapter().getCount());

        // entries and screens are parallel arrays: tapping the i-th entry must leave an instance
        // of the i-th class in the CurrentUser fragment bean.
        int[] entries = {R.id.linear_main_function_question, R.id.linear_main_function_sick,
                R.id.linear_main_function_doctor, R.id.linear_main_function_hostipal,
                R.id.linear_main_function_health_center};
        Class<?>[] screens = {QuestionChoosePartFragment.class, SickSortFragment.class, DoctorChooseFragment.class,
                HospitalChooseFragment.class, RehabilitationMapSubFragment.class};
        for (int i = 0; i < entries.length; i++) {
            host.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent from the shadow's queue, so each loop pass
            // sees only the intent its own click started.
            assertEquals(CommonBlankActivity.class.getName(),
                    shadowOf(host).getNextStartedActivity().getComponent().getClassName());
            // The started activity is never built here; only the fragment stored in the bean is
            // checked.
            assertEquals(screens[i], CurrentUser.getInstance().getFragmentBean().getFragment().getClass());
        }

        // The first banner is a disease (AdvCd 4): its page opens on its own.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The main looper has just run queued tasks for one second of clock time, and only then is
        // the first page view clicked.
        pager.getChildAt(0).performClick();
        Fragment banner = CurrentUser.getInstance().getFragmentBean().getFragment();
        assertEquals(SearchSickDetailFragment.class, banner.getClass());
        // The banner's target disease arrives as the "id" argument; 101 is also the id the first
        // disease row of the self-check opens later.
        assertEquals(101, banner.getArguments().getInt("id"));

        // Logged out, the message icon asks for login.
        host.findViewById(R.id.imv_fragment_first_message).performClick();
        // While logged out, the message icon starts LoginHomeActivity for a result, so the
        // for-result queue is the one read, not the plain started-activity queue.
        assertEquals(LoginHomeActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // After TestSupport.login with the server and 1, the same icon hands MessageFragment over
        // through the bean instead of asking for login.
        TestSupport.login(server, 1);
        host.findViewById(R.id.imv_fragment_first_message).performClick();
        assertEquals(MessageFragment.class, CurrentUser.getInstance().getFragmentBean().getFragment().getClass());

        // A class on the strip opens the directory at that class.
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        // reopenFromBean below replaces host with the directory activity; main keeps the home
        // activity so the avatar tap at the end still reaches it.
        FragmentActivity main = host;
        reopenFromBean();
        ListView left = (ListView) host.findViewById(R.id.lsv_sub_fragment_sick_virtue_left);
        ExpandableListView right = (ExpandableListView) host.findViewById(R.id.exlsv_sub_fragment_sick_virtue_right);
        // Counts alone could match before the right list shows the chosen class, so the wait also
        // requires the first group's name.
        TestSupport.waitFor(() -> left.getAdapter().getCount() == 3 && right.getExpandableListAdapter().getGroupCount() == 3
                && "膝关节疾病".equals(groupName(right, 0)));
        assertEquals(Arrays.asList("膝关节疾病", "髋关节疾病", "肩周炎"),
                Arrays.asList(groupName(right, 0), groupName(right, 1), groupName(right, 2)));

        // The avatar leads to the mine tab.
        host = main;
        // The mine tab appears inside the same home activity; no new activity is involved, which
        // is why host was restored first.
        host.findViewById(R.id.imv_fragment_first_personal).performClick();
        TestSupport.waitFor(() -> visible(MyMainFragment.TAG) != null);
    }

    @Test
    public void homeSearchBarFindsDoctorDiseaseAndQuestionAndRefusesEmptyText() {
        openHome();
        host.findViewById(R.id.imv_fragment_first_search).performClick();
        // The search icon reveals the bar in place on the home screen.
        assertEquals(View.VISIBLE, host.findViewById(R.id.relative_fragment_first_search_bar).getVisibility());
        // Swiping up on the title closes the bar again.
        View title = host.findViewById(R.id.title_bar);
        // The swipe is two events only: DOWN at y 200 and UP at y 50, 100 ms later, an upward move
        // of 150 pixels with no MOVE events between them.
        long t = SystemClock.uptimeMillis();
        title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(View.GONE, host.findViewById(R.id.relative_fragment_first_search_bar).getVisibility());
        // Reopen the bar before typing so the keyword goes into a visible bar.
        host.findViewById(R.id.imv_fragment_first_search).performClick();
        ((EditText) host.findViewById(R.id.edt_search_bar)).setText("颈椎");
        host.findViewById(R.id.imv_search_bar_search).performClick();
        // The search button stores SearchFragment in the bean with the typed keyword as its
        // "search" argument, and hides the bar again.
        Fragment search = CurrentUser.getInstance().getFragmentBean().getFragment();
        assertEquals(SearchFragment.class, search.getClass());
        assertEquals("颈椎", search.getArguments().getString("search"));
        assertEquals(View.GONE, host.findViewById(R.id.relative_fragment_first_search_bar).getVisibility());
        // Builds a new CommonBlankActivity that shows the stored SearchFragment; host now points
        // at it.
        reopenFromBean();

        ListView list = (ListView) host.findViewById(R.id.lsv_fragment_search_detail);
        // The result list has exactly three rows, one section each in the order doctors, diseases,
        // questions, and each is inflated on its own below.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View doctors = list.getAdapter().getView(0, null, list);
        View diseases = list.getAdapter().getView(1, null, list);
        View questions = list.getAdapter().getView(2, null, list);
        assertEquals(Arrays.asList("李明"), texts(doctors, R.id.txv_item_search_name));
        assertEquals(Arrays.asList("神经根型颈椎病", "脊髓型颈椎病"), texts(diseases, R.id.txv_item_search_sick_title));
        assertEquals(Arrays.asList("颈椎病手麻怎么办？", "颈椎病需要手术吗？", "走路像踩棉花是什么原因？"),
                texts(questions, R.id.txv_item_search_question_title));

        ((ViewGroup) diseases.findViewById(R.id.linear_item_search_content_item_layout)).getChildAt(2).performClick();
        // Child 2 of the disease section's content layout is tapped; the detail it opens must
        // carry id 102.
        TestSupport.waitFor(() -> visible(SearchSickDetailFragment.TAG) != null);
        assertEquals(102, visible(SearchSickDetailFragment.TAG).getArguments().getInt("id"));
        // Popping the detail puts the search fragment's own box and list back on screen for the
        // next two searches.
        host.getSupportFragmentManager().popBackStackImmediate();

        ((EditText) host.findViewById(R.id.edt_fragment_search_content)).setText("  ");
        // Two spaces count as empty text and give the empty-content toast instead of a search.
        host.findViewById(R.id.txv_fragment_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) host.findViewById(R.id.edt_fragment_search_content)).setText("不存在的病");
        host.findViewById(R.id.txv_fragment_search).performClick();
        // A term with no results shows the no-result text and hides the result list.
        TextView empty = (TextView) host.findViewById(R.id.tv_noresult_keyword);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void singleSearchKeepsKeywordInHistoryAndPullUpLoadsNextPage() {
        // Clearing the saved HISTORYQUE list makes the empty-history view show at start and makes
        // the new keyword the first kept entry.
        SpfUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).remove("HISTORYQUE");
        Bundle b = new Bundle();
        // The fragment is opened with "channel" set to 2; its result rows later open a
        // conversation.
        b.putInt("channel", 2);
        open(new SearchItemFragment(), SearchItemFragment.TAG, b);
        assertEquals(View.VISIBLE, host.findViewById(R.id.layout_history_log_empty).getVisibility());
        ((EditText) host.findViewById(R.id.edt_fragment_search_content)).setText("？");
        host.findViewById(R.id.txv_fragment_search).performClick();
        PullToRefreshListView results = (PullToRefreshListView) host.findViewById(R.id.lsv_pop_window_history_log);
        ListView inner = results.getRefreshableView();
        // rows() ignores the header and footer views of the pull-to-refresh list, so 10 is the
        // count of the first page of results.
        TestSupport.waitFor(() -> rows(inner) == 10);
        // By the time results show, the searched keyword has been saved as the first entry under
        // HISTORYQUE.
        List<SearchHistoryBean> kept = SpfUtil.getInstance(host).getList("HISTORYQUE");
        assertEquals("？", kept.get(0).getKeyword());

        // The first pull-up adds three rows (10 to 13); the second finds no more data, toasts, and
        // leaves the count at 13.
        pullUp(results);
        TestSupport.waitFor(() -> rows(inner) == 13);
        pullUp(results);
        TestSupport.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, rows(inner));

        // Emptying the box shows the kept keyword; tapping it searches again.
        ((EditText) host.findViewById(R.id.edt_fragment_search_content)).setText("");
        // Clearing the box swaps the result list for the history panel.
        ListView history = (ListView) host.findViewById(R.id.lv_fhsd);
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_histroy_list).getVisibility());
        assertEquals("？", text(history.getAdapter().getView(0, null, history), R.id.txv_item_search_history_desc));
        // Tapping the kept keyword searches again from the start, so the list returns to the first
        // page of 10 rather than staying at 13.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        TestSupport.waitFor(() -> rows(inner) == 10);

        // The row at list position 1 opens ChatFragment with that question as its "title"
        // argument.
        inner.performItemClick(inner.getChildAt(1), 1, 1);
        TestSupport.waitFor(() -> visible(ChatFragment.TAG) != null);
        assertEquals("颈椎病手麻怎么办？", visible(ChatFragment.TAG).getArguments().getString("title"));
    }

    @Test
    public void touchingBodyPartListsSymptomsAndChosenSymptomsListDiseasesWithShares() {
        open(new QuestionChoosePartFragment(), QuestionChoosePartFragment.TAG, null);
        // The singleton supplies the grid cell width ex1, height ey1 and horizontal offset, so
        // each touch below is written in grid units and turned into pixels as units times cell
        // size, plus the offset for x.
        DetectionBodyHelper grid = DetectionBodyHelper.getInstance();
        // The middle of the front neck/shoulder area (FRONT_HEAD, x 5..8, y 4..7 grid units).
        touch((float) (grid.ex1 * 6.5 + grid.offset), (float) (grid.ey1 * 5.5));
        // A touch settles for 50 ms, and the part list then appears as its own fragment.
        TestSupport.waitFor(() -> visible(QuestionChoosePartListFragment.TAG) != null);
        ListView parts = (ListView) host.findViewById(R.id.lsv_sub_fragment_choose_area_left);
        ListView symptoms = (ListView) host.findViewById(R.id.lsv_sub_fragment_choose_area_right);
        // Both lists load asynchronously: 15 body parts on the left and three symptoms for the
        // touched part on the right.
        TestSupport.waitFor(() -> parts.getAdapter().getCount() == 15 && symptoms.getAdapter().getCount() == 3);
        assertEquals("颈部疼痛", text(symptoms.getAdapter().getView(0, null, symptoms),
                R.id.txv_item_view_question_choose_part_right_name));

        // Tapping the first symptom opens the symptom page, which lists matching diseases with
        // their shares.
        symptoms.performItemClick(symptoms.getAdapter().getView(0, null, symptoms), 0, 0);
        TestSupport.waitFor(() -> visible(QuestionChooseSymptomFragment.TAG) != null);
        View page = visible(QuestionChooseSymptomFragment.TAG).getView();
        ViewGroup sick = (ViewGroup) page.findViewById(R.id.linear_fragment_question_choose_symptom_sick_list);
        // diseaseRows flattens each disease row into a name and a share text, so two rows give a
        // list of four strings.
        TestSupport.waitFor(() -> sick.getChildCount() == 2);
        assertEquals(Arrays.asList("神经根型颈椎病", "61%患者和您拥有相同症状", "脊髓型颈椎病", "38%患者和您拥有相同症状"),
                diseaseRows(sick));

        // Choosing one more symptom chip and committing reloads the diseases; the wait targets the
        // changed share before the whole list is compared.
        chip(page, "手臂麻木").performClick();
        page.findViewById(R.id.btn_fragment_question_choose_symptom_commit).performClick();
        TestSupport.waitFor(() -> diseaseRows(sick).contains("85%患者和您拥有相同症状"));
        assertEquals(Arrays.asList("神经根型颈椎病", "85%患者和您拥有相同症状", "脊髓型颈椎病", "14%患者和您拥有相同症状"),
                diseaseRows(sick));

        // The top disease row opens its detail page with id 101.
        sick.getChildAt(0).performClick();
        TestSupport.waitFor(() -> visible(SearchSickDetailFragment.TAG) != null);
        assertEquals(101, visible(SearchSickDetailFragment.TAG).getArguments().getInt("id"));
    }

    @Test
    public void bodyPictureSwitchesSidesAndOpensArmDetailAndIgnoresTouchesOffTheBody() {
        open(new QuestionChoosePartFragment(), QuestionChoosePartFragment.TAG, null);
        DetectionBodyHelper grid = DetectionBodyHelper.getInstance();
        TextView hint = (TextView) host.findViewById(R.id.imv_fragment_question_choose_part_hint);
        // Pixel (1, 1) lies off the body, so no part list may open.
        touch(1, 1);
        assertNull(visible(QuestionChoosePartListFragment.TAG));

        // The left arm opens the arm picture; there the wrist is a part of its own.
        touch((float) (grid.ex1 * 5 + grid.offset), (float) (grid.ey1 * 7.5));
        // The hint text changes with the picture being shown; after the arm touch it must read 全身.
        assertEquals("全身", hint.getText().toString());
        // tap rather than touch: no settle follows, and idleMainLooper runs the queued main-thread
        // work before the part list is checked.
        tap((float) (grid.ex1 * 5 + grid.offset), (float) (grid.ey1 * 15.5));
        ShadowLooper.idleMainLooper();
        // On the arm picture, 15.5 grid rows down is the wrist, passed as the "part" argument.
        assertEquals("腕关节", visible(QuestionChoosePartListFragment.TAG).getArguments().getString("part"));
        // Going back before the parts arrive is harmless.
        visible(QuestionChoosePartListFragment.TAG).getView().findViewById(R.id.imv_common_title_back).performClick();
        // Leaving before the parts arrive must not fail; the 500 ms settle lets any late response
        // land after the fragment has gone.
        TestSupport.settle(500);

        // Back from the arm picture returns to the front; the switch turns to the back side, where
        // the middle strip of the back is the spine.
        host.findViewById(R.id.imv_common_title_back).performClick();
        // Back from the arm picture restores the front view; each press of the switch then flips
        // the hint between its two labels.
        assertEquals("背面", hint.getText().toString());
        host.findViewById(R.id.imv_fragment_question_choose_part_switch).performClick();
        assertEquals("正面", hint.getText().toString());
        // On the back side, 7 columns across and 8 rows down falls in the middle strip, which must
        // map to 脊椎.
        touch((float) (grid.ex1 * 7 + grid.offset), (float) (grid.ey1 * 8));
        TestSupport.waitFor(() -> visible(QuestionChoosePartListFragment.TAG) != null);
        assertEquals("脊椎", visible(QuestionChoosePartListFragment.TAG).getArguments().getString("part"));
    }

    @Test
    public void encyclopediaAndDirectoryLeadToDiseasePageAndItsIntroduction() {
        open(new SickSortFragment(), SickSortFragment.TAG, null);
        GridView sorts = (GridView) host.findViewById(R.id.gdv_fragment_sick_sort);
        // The sort grid fills asynchronously with three classes; item 0 is a plain string, so it
        // is compared directly.
        TestSupport.waitFor(() -> sorts.getAdapter().getCount() == 3);
        assertEquals("脊柱疾病", sorts.getAdapter().getItem(0));
        sorts.performItemClick(sorts.getAdapter().getView(0, null, sorts), 0, 0);
        TestSupport.waitFor(() -> visible(DiseaseGettoFragment.TAG) != null);

        ExpandableListView right = (ExpandableListView) visible(DiseaseGettoFragment.TAG).getView()
                .findViewById(R.id.exlsv_sub_fragment_sick_virtue_right);
        TestSupport.waitFor(() -> right.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("颈椎病", groupName(right, 0));
        // The first click expands group 0; after its two children load, flat position 1 is the
        // group's first child, which click(right, 1) opens.
        click(right, 0);
        TestSupport.waitFor(() -> right.getExpandableListAdapter().getChildrenCount(0) == 2);
        click(right, 1);
        TestSupport.waitFor(() -> visible(SearchSickDetailFragment.TAG) != null);

        ListView detail = (ListView) visible(SearchSickDetailFragment.TAG).getView().findViewById(R.id.lsv_fragment_search_sick);
        // The detail page's title is set from the loaded disease, so waiting on it also waits for
        // the list data.
        TestSupport.waitFor(() -> "神经根型颈椎病".equals(text(visible(SearchSickDetailFragment.TAG).getView(),
                R.id.txv_common_title_content)));
        // Detail rows follow any header views: the introduction row at head, then symptoms,
        // causes, doctors and questions at head+1 to head+4.
        int head = detail.getHeaderViewsCount();
        assertEquals("颈肩部疼痛，向上肢放射，手指麻木，咳嗽时加重。",
                text(detail.getAdapter().getView(head + 1, null, detail), R.id.tv_detail_symptoms));
        assertEquals("长期低头、睡眠姿势不当、颈部受凉。",
                text(detail.getAdapter().getView(head + 2, null, detail), R.id.tv_detail_subhealth));
        assertEquals(Arrays.asList("李明"), texts(detail.getAdapter().getView(head + 3, null, detail), R.id.txv_recommend_name));
        assertEquals(Arrays.asList("颈椎病手麻怎么办？", "颈椎病需要手术吗？"),
                texts(detail.getAdapter().getView(head + 4, null, detail), R.id.txv_item_search_question_title));

        // The "more" view on the introduction row opens the full introduction page.
        detail.getAdapter().getView(head, null, detail).findViewById(R.id.view_item_sick_instro_more).performClick();
        TestSupport.waitFor(() -> visible(SickInstroFragment.TAG) != null);
        View intro = visible(SickInstroFragment.TAG).getView();
        TestSupport.waitFor(() -> text(intro, R.id.txv_fragment_sick_instro_desc).contains("长期伏案"));
        ListView sections = (ListView) intro.findViewById(R.id.lsv_fragment_sick_instro);
        // Five sections follow the headers; the fourth one, at header count plus 3, is the
        // diagnosis section.
        assertEquals(5, sections.getAdapter().getCount() - sections.getHeaderViewsCount());
        View diagnosis = sections.getAdapter().getView(sections.getHeaderViewsCount() + 3, null, sections);
        assertEquals("诊断与鉴别", text(diagnosis, R.id.txv_sick_instro_2_title));
        assertTrue(text(diagnosis, R.id.txv_sick_instro_2_content).contains("胸廓出口综合征"));

        // The second question opens its own conversation; 查看更多 lists the first class's questions.
        View questions = detail.getAdapter().getView(head + 4, null, detail);
        ((ViewGroup) questions.findViewById(R.id.linear_item_sick_detail_treat)).getChildAt(2).performClick();
        // The questions row is inflated anew with a null convertView, and child 2 of its layout
        // opens the second question's conversation.
        TestSupport.waitFor(() -> visible(ChatFragment.TAG) != null);
        assertEquals("颈椎病需要手术吗？", text(visible(ChatFragment.TAG).getView(), R.id.txv_fragment_chat_second_title_sick));
        // The same inflated questions row's "more" view opens the question list for the first
        // class.
        questions.findViewById(R.id.view_item_sick_instro_more).performClick();
        TestSupport.waitFor(() -> visible(QuestionSearchFragment.TAG) != null);
        ListView spine = ((PullToRefreshListView) visible(QuestionSearchFragment.TAG).getView()
                .findViewById(R.id.refresh_fragment_question_search_content)).getRefreshableView();
        // That class has seven questions, all on one page.
        TestSupport.waitFor(() -> rows(spine) == 7);
    }

    @Test
    public void questionsByClassPageAndOpenTheAnswerAsConversation() {
        open(new QuestionSearchFragment(), QuestionSearchFragment.TAG, null);
        PullToRefreshListView ptr = (PullToRefreshListView) host.findViewById(R.id.refresh_fragment_question_search_content);
        // The first page (10 rows) and the second tag's class name must both be loaded before
        // paging.
        TestSupport.waitFor(() -> rows(ptr.getRefreshableView()) == 10
                && "脊柱疾病".equals(text(host.getWindow().getDecorView(), R.id.txv_fragment_question_search_tag_second)));
        // One pull-up adds the last three questions of the class (10 to 13).
        pullUp(ptr);
        TestSupport.waitFor(() -> rows(ptr.getRefreshableView()) == 13);

        // The third tag switches class and reloads from the start, leaving four rows.
        host.findViewById(R.id.txv_fragment_question_search_tag_third).performClick();
        TestSupport.waitFor(() -> rows(ptr.getRefreshableView()) == 4);
        ListView list = ptr.getRefreshableView();
        // The first data row sits right after the header views.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("膝盖上下楼梯疼怎么办？", text(row, R.id.txv_item_search_question_title));
        row.findViewById(R.id.layout_item_search_question_title_type1).performClick();
        TestSupport.waitFor(() -> visible(ChatFragment.TAG) != null);
        View chat = visible(ChatFragment.TAG).getView();
        assertEquals("膝盖上下楼梯疼怎么办？", text(chat, R.id.txv_fragment_chat_second_title_sick));
        ListView talk = (ListView) chat.findViewById(R.id.lv_chat_context);
        // Item 1 of the conversation adapter must carry the stored answer text.
        assertEquals("多为膝骨关节炎，注意控制体重。", ((IMChatMessageDetail) talk.getAdapter().getItem(1)).getMessageContent());
    }

    @Test
    public void unknownDiseaseIsReportedAndReportNeedsSymptomOfThatPart() {
        Bundle b = new Bundle();
        // Id 999 is not a known disease, so the page only toasts.
        b.putInt("id", 999);
        open(new SearchSickDetailFragment(), SearchSickDetailFragment.TAG, b);
        TestSupport.waitFor(() -> "疾病不存在".equals(ShadowToast.getTextOfLatestToast()));

        Bundle wrong = new Bundle();
        wrong.putString("title", "腰痛");
        // Body 1 paired with symptom 401 is a pair that gets refused: the toast shows and no
        // disease rows are added.
        wrong.putInt("bodyId", 1);
        wrong.putInt("symptomId", 401);
        open(new QuestionChooseSymptomFragment(), QuestionChooseSymptomFragment.TAG, wrong);
        TestSupport.waitFor(() -> "没有该部位的这个症状".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ViewGroup) host.findViewById(R.id.linear_fragment_question_choose_symptom_sick_list)).getChildCount());
    }

    // ---------------------------------------------------------------------------------------------

    private void open(Fragment f, String tag, Bundle args) {
        // Arguments are set only when a bundle is given; a null bundle leaves the fragment without
        // arguments.
        if (args != null) {
            f.setArguments(args);
        }
        // The bean is stored before the activity is built so it is already there when setup runs.
        CurrentUser.getInstance().setTempFragmentBean(new FragmentBean(f, tag));
        host = Robolectric.buildActivity(CommonBlankActivity.class).setup().get();
        // The 50 ms settle lets the fragment transaction and its first posted work run before the
        // test reads views.
        TestSupport.settle(50);
    }

    /** Starts the app at its home tab, as the launcher does. */
    private void openHome() {
        // A fully set-up MainActivity, the same path a launch takes; the home fragment counts as
        // ready once it is visible.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> visible(FirstFragment.TAG) != null);
    }

    /** Starts the CommonBlankActivity the last tap asked for, with the fragment it left. */
    private void reopenFromBean() {
        // No bean is set here; the activity shows whatever fragment the last tap stored in
        // CurrentUser.
        host = Robolectric.buildActivity(CommonBlankActivity.class).setup().get();
        TestSupport.settle(50);
    }

    private Fragment visible(String tag) {
        // Both a missing fragment and a hidden one give null, so a wait on visible(...) != null
        // also waits for the fragment to be shown.
        Fragment f = host.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible() ? f : null;
    }

    private void touch(float x, float y) {
        // A tap followed by a 50 ms settle, so the page the touch opens has time to appear.
        tap(x, y);
        TestSupport.settle(50);
    }

    private void tap(float x, float y) {
        View body = host.findViewById(R.id.imv_fragment_question_choose_part_body);
        // DOWN and UP at the same point 50 ms apart, with no MOVE, make a tap on the body view in
        // its own coordinates; with ex1 30 and offset 10, for example, column 5 gives x 160.
        long t = SystemClock.uptimeMillis();
        body.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void click(AdapterView<?> list, int position) {
        // The list settles first so its rows are laid out; getChildAt needs position minus the
        // first visible position, because only on-screen rows have child views, so position 1 with
        // first visible 0 is child 1.
        TestSupport.settle(20);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        TestSupport.settle(20);
    }

    /** Drags the list up past its end and lets go. */
    private static void pullUp(PullToRefreshListView p) {
        ListView lv = p.getRefreshableView();
        // Selecting the last row scrolls the list to its end, so the following drag reads as
        // pulling past the bottom.
        lv.setSelection(lv.getCount() - 1);
        TestSupport.settle(20);
        long t = SystemClock.uptimeMillis();
        // The drag starts at (10, 300) and moves up 40 pixels in each of ten MOVE events, ending
        // with UP at y -100: 400 pixels over 120 ms.
        float x = 10, y = 300;
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    private static int rows(ListView list) {
        // No adapter gives 0; otherwise headers and footers are subtracted, so an adapter count of
        // 12 with one header and one footer gives 10 rows.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String groupName(ExpandableListView list, int group) {
        // A null convertView inflates a new group view, and firstText returns its first non-empty
        // text in depth-first order.
        View v = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return firstText(v);
    }

    private static String firstText(View v) {
        // A TextView returns its text even when empty; only the ViewGroup loop below skips empty
        // results and tries the next child.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = firstText(((ViewGroup) v).getChildAt(i));
                if (s != null && !s.isEmpty()) {
                    return s;
                }
            }
        }
        // Null when no TextView below v has any text.
        return null;
    }

    private static String text(View root, int id) {
        // Asserting first makes a missing id fail as an assertion rather than as a
        // NullPointerException in the cast.
        View v = root.findViewById(id);
        assertNotNull(v);
        return ((TextView) v).getText().toString();
    }

    /** The texts of every view with this id below root, in order. */
    private static List<String> texts(View root, int id) {
        // Order is depth-first, parent before children, with root itself included.
        List<String> out = new ArrayList<String>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Only TextViews with the id are collected, and the search still goes on into the children
        // of a match.
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static List<String> diseaseRows(ViewGroup sick) {
        List<String> out = new ArrayList<String>();
        // Each disease row adds two entries, its name and then its share text.
        for (int i = 0; i < sick.getChildCount(); i++) {
            out.add(text(sick.getChildAt(i), R.id.txv_sick_list_content_name));
            out.add(text(sick.getChildAt(i), R.id.txv_sick_list_content_desc));
        }
        return out;
    }

    private static View chip(View page, String name) {
        // Chips sit in rows inside this layout, and every child of a row is cast to TextView; if
        // no chip text matches, an AssertionError naming the chip fails the test.
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.linear_fragment_question_choose_symptom_list);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (name.equals(((TextView) row.getChildAt(i)).getText().toString())) {
                    return row.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no chip " + name);
    }
}
