package com.valnetix.gukedayisheng.bean;

import android.support.v4.app.Fragment;

/**
 * A fragment waiting to be shown by a host activity (CommonBlankActivity and the like), with the
 * tag it is added under.
 */
public class FragmentBean {

    private Fragment fragment;
    private String tag;

    public FragmentBean(Fragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTag() {
        return tag;
    }
}
