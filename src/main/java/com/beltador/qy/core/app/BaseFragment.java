/*
 * Base Fragment that reaches managers through its hosting BaseActivity, and shows a centred
 * placeholder label with its class name until a subclass overrides onCreateView.
 */
package com.beltador.qy.core.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 业务代码用的，非逻辑代码请不要使用
 */
public abstract class BaseFragment extends Fragment {

    protected final Logger logger = new Logger(this.getClass());

    protected BaseActivity getBaseActivity() {
        Activity activity = getActivity();
        // A detached fragment has a null activity, which also fails this check, so getManager and
        // the default onCreateView throw ClassCastException before attach or after detach.
        if (!(activity instanceof BaseActivity))
            throw new ClassCastException("Activity 必须继承自 BaseActivity");
        return (BaseActivity) getActivity();
    }

    public <V extends BaseManager> V getManager(Class<V> manager) {
        return getBaseActivity().getMyApplication().getManager(manager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getBaseActivity());
        view.setGravity(Gravity.CENTER);
        view.setText(this.getClass().getSimpleName());
        return view;
    }

}
