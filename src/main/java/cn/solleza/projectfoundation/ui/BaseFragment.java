package cn.solleza.projectfoundation.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the app's tab and page fragments.
 */
public class BaseFragment extends Fragment {
    /** true when the fragment was recreated from saved state (the activity came back) */
    protected boolean recovered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh creation. Subclasses read the flag after calling
        // super.onCreate.
        recovered = savedInstanceState != null;
    }
}
