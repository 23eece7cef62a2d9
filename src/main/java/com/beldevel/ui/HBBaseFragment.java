package com.beldevel.ui;

import android.os.Bundle;

import cn.solleza.projectfoundation.ui.BaseFragment;

/**
 * Base of the loan module's tab fragments. Every instance starts with an empty arguments Bundle
 * (the tabs are created by class name, without arguments, and read flags from their arguments).
 */
public class HBBaseFragment extends BaseFragment {
    /** Waits longer before the introduction pages are shown automatically. */
    protected boolean needLongDelay;

    public HBBaseFragment() {
        // Set here because arguments can only be set before the fragment is attached. Subclasses
        // may then write to getArguments() without a null check.
        setArguments(new Bundle());
    }
}
