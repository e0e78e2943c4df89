/*
 * Works like CommonBlankActivity: it loads the FragmentBean held by CurrentUser on creation and on
 * each new intent, and adds logging of both events. Back navigation steps within a doctor search.
 * When the newest fragment is a ChooseDoctorSubFragment, back returns to the list it came from
 * instead of leaving. Otherwise the activity finishes if the first fragment is visible, or falls
 * back to default handling.
 */
package com.valnetix.gukedayisheng.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.base.BaseActivity;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.fragments.doctor_choose.ChooseAreaSubFragment;
import com.valnetix.gukedayisheng.fragments.doctor_choose.ChooseDoctorSubFragment;
import com.valnetix.gukedayisheng.fragments.doctor_choose.SickVirtueSubFragment;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.LogUtil;

import java.util.List;

public class CommonBlankSearchActivity extends BaseActivity {


    private FragmentBean fragmentBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);

        LogUtil.i("CommonBlankActivity---创建");

        initDatas();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i("CommonBlankActivity---onNewIntent");

        initDatas();
    }

    /**
     * Called from both onCreate and onNewIntent. A null bean routes to onBackPressed, which uses
     * the default back behaviour when the fragment list is empty.
     */
    private void initDatas() {
        fragmentBean = CurrentUser.getInstance().getFragmentBean();
        if (fragmentBean == null) {
            onBackPressed();
        } else {
            Helper.changeFragment(CommonBlankSearchActivity.this, R.id.fragment_blank, fragmentBean.getFragment(), fragmentBean.getTag());
        }
    }

    @Override
    public void onBackPressed() {

        List<Fragment> list = getSupportFragmentManager().getFragments();//获得fragment list

        if (list != null && list.size() > 0) {
            Fragment f = list.get(list.size() - 1);// 判断最后添加的最一个fragment

            // Intent type 1 looks up the fragment tagged SickVirtueSubFragment.TAG, and type 2 the
            // one tagged ChooseAreaSubFragment.TAG. Either is put into
            // R.id.fragment_doctor_choose. Any other type pops one back stack entry.
            if (f != null && f instanceof ChooseDoctorSubFragment) {
                int intentType = ((ChooseDoctorSubFragment) f).getIntentType();
                if (intentType == 1) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(SickVirtueSubFragment.TAG);
                    Helper.changeFragment(CommonBlankSearchActivity.this, R.id.fragment_doctor_choose, fragment, SickVirtueSubFragment.TAG);
                } else if (intentType == 2) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(ChooseAreaSubFragment.TAG);
                    Helper.changeFragment(CommonBlankSearchActivity.this, R.id.fragment_doctor_choose, fragment, ChooseAreaSubFragment.TAG);
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            } else if (list.get(0)!=null && list.get(0).isVisible()) {
                // Reached when the newest fragment is not a doctor list and the first-added
                // fragment is showing, so the whole search screen closes.
                finish();
            } else {
                super.onBackPressed();
            }

        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
