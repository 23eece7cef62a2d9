package cn.solleza.projectfoundation.ui;

import android.support.v4.app.Fragment;

/**
 * Base of the app's tab and page fragments.
 */
public class BaseFragment extends Fragment {
}
