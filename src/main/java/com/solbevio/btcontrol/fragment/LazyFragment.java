package com.solbevio.btcontrol.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solbevio.btcontrol.activity.MainActivity;

/**
 * Base of the fragments shown in MainActivity's content area: keeps the hosting MainActivity
 * from the moment the fragment is attached, and the fragment's root view.
 */
public abstract class LazyFragment extends Fragment {

    protected MainActivity instance;
    protected View mParentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        instance = (MainActivity) context;
    }
}
