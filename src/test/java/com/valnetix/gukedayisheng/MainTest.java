/*
 * Drives MainActivity under Robolectric against a stub server, with every test starting from an
 * activity that setUp builds from a launcher intent. The tests check that server data reaches the
 * home fragment, that bottom-tab taps swap the fragment and move the label highlight, that VoIP
 * registration in the CCPHelper singleton follows the stored login across simulated restarts and
 * drops, and that Back must be pressed twice to exit. Asynchronous work is awaited through
 * TestSupport.settle and TestSupport.waitFor before assertions are made.
 */
package com.valnetix.gukedayisheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnetix.gukedayisheng.activitys.MainActivity;
import com.valnetix.gukedayisheng.fragments.FirstFragment;
import com.valnetix.gukedayisheng.fragments.InfomationFragment;
import com.valnetix.gukedayisheng.fragments.healthclass.HealthClassListFragment;
import com.valnetix.gukedayisheng.fragments.my.MyMainFragment;
import com.valnetix.gukedayisheng.yuntongxun.ui.CCPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The main screen: started as the launcher does, its four tabs, and Back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private MainActivity activity;
    private StubServer server;

    @Before
    public void setUp() {
        // The server is obtained before the activity is built, so the data the home screen loads
        // at startup comes from it.
        server = TestSupport.server();
        // Mirrors a launcher start: ACTION_MAIN plus CATEGORY_LAUNCHER, with MainActivity named
        // explicitly as the target.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(GkApplication.getInstance(), MainActivity.class.getName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TestSupport.settle(500);
    }

    /**
     * Depth-first search for a TextView whose entire text equals text. A match counts only if
     * isShown() is true, meaning the view and all its ancestors are visible. A matching but hidden
     * view returns false, and the search carries on with its siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void launcherStartShowsHomeTabWithServersData() {
        // The first DiseaseClasses row's DissTypeName is the label the home screen is expected to
        // render once its data arrives.
        final String firstClass = server.table("DiseaseClasses").get(0).getAsJsonObject()
                .get("DissTypeName").getAsString();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity.getWindow().getDecorView(), firstClass);
            }
        });
        assertTrue(shown() instanceof FirstFragment);
    }

    private Fragment shown() {
        // The fragment currently placed in the fragment_main container, which is the one the tabs
        // swap.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    private int colour(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabsShowTheirScreensAndHighlightFollowsTheTap() {
        // Each label's current text colour is compared against this highlight colour.
        int hl = activity.getResources().getColor(R.color.act_main_bottom_bar_text_hl);
        assertTrue(shown() instanceof FirstFragment);
        assertEquals(hl, colour(R.id.txv_act_main_first));
        // Each pair is a tab's clickable layout and its label. The order matches screens, and the
        // last entry goes back to the home tab, so switching back is checked as well.
        int[][] tabs = {{R.id.layout_act_main_course, R.id.txv_act_main_course},
                {R.id.layout_act_main_msg, R.id.txv_act_main_msg},
                {R.id.layout_act_main_mine, R.id.txv_act_main_mine},
                {R.id.layout_act_main_first, R.id.txv_act_main_first}};
        Class<?>[] screens = {HealthClassListFragment.class, InfomationFragment.class, MyMainFragment.class,
                FirstFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i][0]).performClick();
            TestSupport.settle(200);
            assertTrue(screens[i].isInstance(shown()));
            for (int[] tab : tabs) {
                // Reference comparison of the rows, so exactly the tapped tab's label must carry
                // the highlight. For example, at i = 0 only the course label equals hl, and the
                // other three labels must not.
                assertEquals(tab == tabs[i], colour(tab[1]) == hl);
            }
        }
    }

    @Test
    public void storedLoginWithVoipAccountRegistersAtColdStartAndAfterADropAndEmptyAccountIsSkipped() throws Exception {
        // The in-memory login user is cleared by reflection, which leaves only the session that
        // TestSupport.login stored.
        java.lang.reflect.Field loginUser = GkApplication.class.getDeclaredField("loginUser");
        loginUser.setAccessible(true);
        // users[i] pairs with registered[i]: user 1 should stay unregistered, and user 2 should
        // register.
        int[] users = {1, 2};
        boolean[] registered = {false, true};
        for (int i = 0; i < users.length; i++) {
            // Each round starts from a released, disconnected helper, so isConnected reflects only
            // this cold start.
            CCPHelper.getInstance().release();
            TestSupport.login(server, users[i]);
            loginUser.set(GkApplication.getInstance(), null); // a new process: only the stored session
            // A fresh MainActivity plays the cold start; the one built in setUp is not reused.
            Robolectric.buildActivity(MainActivity.class).setup();
            TestSupport.settle(200);
            assertEquals(registered[i], CCPHelper.getInstance().isConnected());
        }

        // The IM server drops the login: it is registered again after a wait, not at once.
        CCPHelper.getInstance().onDisconnect("timeout");
        TestSupport.settle(200);
        assertFalse(CCPHelper.getInstance().isConnected());
        // Idling the main looper for 30 simulated seconds runs the delayed re-registration that
        // the 200 ms settle above did not reach.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(CCPHelper.getInstance().isConnected());
    }

    @Test
    public void backOnATabAsksOnceThenLeaves() {
        final boolean[] exited = {false};
        // A SecurityManager intercepts System.exit. Its empty checkPermission allows every other
        // operation.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                // Throwing here keeps the exit from ending the test JVM, and the flag records that
                // an exit was attempted.
                throw new SecurityException("exit");
            }
        });
        try {
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // The first press only shows the reminder toast.
            assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
            assertFalse(exited[0]);
            try {
                // The second press reaches System.exit; the SecurityException thrown above is
                // swallowed here.
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            } catch (SecurityException expected) {
            }
            assertTrue(exited[0]);
        } finally {
            // The earlier manager is restored even if an assertion fails.
            System.setSecurityManager(previous);
        }
    }
}
