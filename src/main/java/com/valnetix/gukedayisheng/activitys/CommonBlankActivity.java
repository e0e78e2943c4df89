/*
 * Hosts a single fragment in a blank layout, taking it from the FragmentBean held by the
 * CurrentUser singleton. The fragment is loaded on creation and again each time the activity
 * receives a new intent. Back presses are decided from the fragment manager's list. When the
 * first-added fragment is visible, the activity finishes, and for the phone-binding fragment it
 * first clears the logged-in user. Otherwise the default back handling runs.
 */
package com.valnetix.gukedayisheng.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.base.BaseActivity;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.fragments.doctor_choose.ChooseAreaSubFragment;
import com.valnetix.gukedayisheng.fragments.doctor_choose.ChooseDoctorSubFragment;
import com.valnetix.gukedayisheng.fragments.doctor_choose.RecommendDoctorSubFragment;
import com.valnetix.gukedayisheng.fragments.doctor_choose.SickVirtueSubFragment;
import com.valnetix.gukedayisheng.fragments.login.ValidBindingTelphoneFragment;
import com.valnetix.gukedayisheng.util.Helper;

import java.util.List;

public class CommonBlankActivity extends BaseActivity {


    private FragmentBean fragmentBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        initDatas();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initDatas();
    }

    /**
     * Both onCreate and onNewIntent call this, so a reused instance shows whatever bean
     * CurrentUser holds right now. With no bean it falls into onBackPressed, which defers to the
     * default back handling when no fragment has been added yet.
     */
    private void initDatas() {
        fragmentBean = CurrentUser.getInstance().getFragmentBean();
        if (fragmentBean == null) {
            onBackPressed();
        } else {
            Helper.changeFragment(CommonBlankActivity.this, R.id.fragment_blank, fragmentBean.getFragment(), fragmentBean.getTag());
        }
    }

    @Override
    public void onBackPressed() {

        // Index 0 is read as the first fragment added and the last index as the newest one. The
        // list may be null or empty, which the check below covers.
        List<Fragment> list = getSupportFragmentManager().getFragments();//获得fragment list

        if (list != null && list.size() > 0) {
            Fragment f = list.get(list.size() - 1);// 判断最后添加的最一个fragment

            Fragment ft = list.get(0);// 判断第一个fragment
            // This activity decides for itself only when the first fragment is showing. Each
            // branch below finishes it, and the ValidBindingTelphoneFragment case also sets the
            // application's login user to null first.
            if (ft != null && ft.isVisible()) {
                if (ft instanceof SickVirtueSubFragment
                        || ft instanceof RecommendDoctorSubFragment
                        || ft instanceof ChooseAreaSubFragment
                        ) {
                    finish();
                } else if (ft instanceof ValidBindingTelphoneFragment) {
                    ((GkApplication) getApplication()).setLoginUser(null);// 设置用户登陆状态为null
                    finish();
                } else if (f != null && f instanceof ChooseDoctorSubFragment) {
                    // For a ChooseDoctorSubFragment on top, the intent type and position are read.
                    // Every combination, for example type 7 or type 1 with position 2, still
                    // reaches finish().
                    int intentType = ((ChooseDoctorSubFragment) f).getIntentType();
                    int intentPos = ((ChooseDoctorSubFragment) f).getPos();
                    if (intentType == 1 && intentPos == 1) {
                        finish();
                    } else if (intentType == 2 && intentPos == 2) {
                        finish();
                    } else if (intentType == 7) {
                        finish();
                    } else {
                        finish();
                    }
                } else {

                    finish();

                }
            } else {
                // The first fragment is hidden, so the framework's default back behaviour, such as
                // popping the fragment back stack, takes over.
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
