package com.dallavan.baselib.fragment;

import android.support.v4.app.Fragment;

/**
 * 库内 Fragment 的根基类
 */
public abstract class BaseReceiverFragment extends Fragment {
}
