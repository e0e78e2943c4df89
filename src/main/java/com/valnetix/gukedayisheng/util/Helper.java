package com.valnetix.gukedayisheng.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: fragment switching inside a container, dp to px, separator
 * lines, phone number check, hiding the soft keyboard.
 */
public class Helper {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private Helper() {
    }

    /**
     * Shows the fragment in the container: adds it (or shows it again when it is already added),
     * hides the fragment shown there so far, and records the change on the back stack so Back
     * shows the previous one again. A null fragment is ignored.
     */
    public static void changeFragment(FragmentActivity activity, int containerId, Fragment fragment, String tag) {
        change(activity, containerId, fragment, tag, true, false, false);
    }

    /**
     * As changeFragment(activity, containerId, fragment, tag), animated: enterFromRight slides the
     * new page in from the right, enterFromLeft from the left.
     */
    public static void changeFragment(FragmentActivity activity, int containerId, Fragment fragment, String tag,
                                      boolean enterFromRight, boolean enterFromLeft) {
        change(activity, containerId, fragment, tag, true, enterFromRight, enterFromLeft);
    }

    /** As changeFragment, without a back-stack entry (Back does not return to the hidden fragment). */
    public static void changeFragmentNoBsck(FragmentActivity activity, int containerId, Fragment fragment, String tag) {
        change(activity, containerId, fragment, tag, false, false, false);
    }

    private static void change(FragmentActivity activity, int containerId, Fragment fragment, String tag,
                               boolean backStack, boolean enterFromRight, boolean enterFromLeft) {
        if (activity == null || fragment == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (enterFromRight) {
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (enterFromLeft) {
            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                    android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        List<Fragment> fragments = fm.getFragments();
        boolean othersShown = false;
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f != fragment && f.isAdded() && !f.isHidden() && f.getId() == containerId) {
                    ft.hide(f);
                    othersShown = true;
                }
            }
        }
        if (fragment.isAdded() && !fragment.isHidden() && !othersShown) {
            // already the page shown there: nothing to change, nothing to go back to
            return;
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(containerId, fragment, tag);
        }
        if (backStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /** dp to px for this screen. */
    public static int convertDipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /** A grey separator line, full width, leftMarginDp from the left and heightDp high. */
    public static View getCutLineView(Context context, int leftMarginDp, int heightDp) {
        View line = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, convertDipToPx(context, heightDp));
        params.leftMargin = convertDipToPx(context, leftMarginDp);
        line.setLayoutParams(params);
        line.setBackgroundColor(0xFFEEEEEE);
        return line;
    }

    /** True for an 11-digit mainland mobile number (1 then 3-9 then nine digits). */
    public static boolean isMobilePhone(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    /** Hides the soft keyboard shown for the view's window. */
    public static void forceHideKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View target = view != null ? view : activity.getCurrentFocus();
        if (imm != null && target != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
