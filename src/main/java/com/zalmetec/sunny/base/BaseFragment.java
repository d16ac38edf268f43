/*
 * Support-library Fragment subclass that adds nothing beyond calling the superclass constructor.
 */
package com.zalmetec.sunny.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseFragment() {
        super();
    }
}
