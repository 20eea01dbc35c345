/*
 * Base fragment that logs each lifecycle callback it overrides under a tag built from the runtime
 * class name, then runs the parent's version. Once the view is created, the fragment installs
 * itself as the root view's touch listener, and onTouch consumes every touch that reaches the
 * root. Subclasses inherit both the logging and the touch handling without extra calls.
 */
package com.zaltatro.mobile.carlife.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.mitador.analytics.log.LogUtil;

public abstract class CarBaseFragment extends com.mitador.ui.BaseFragment implements View.OnTouchListener {
    private static final String TAG = "----CarBaseFragment----";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tag wraps the concrete subclass name in dashes, so a subclass com.a.Foo logs under
        // ---com.a.Foo---. Each callback logs before calling super.
        LogUtil.log("---" +getClass().getName()+ "---", "-----onCreate----");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.log("---" +getClass().getName()+ "---", "-----onActivityCreated----");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LogUtil.log("---" +getClass().getName()+ "---", "-----onDestroy----");
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.log("---" + getClass().getName() + "---", "-----onViewCreated----");
        super.onViewCreated(view, savedInstanceState);

        // getView() is null for fragments that create no view, hence the check before attaching
        // the listener.
        if (null != getView()) {
            //防止穿透
            getView().setOnTouchListener(this);
        }
    }

    @Override
    public void onStart() {
        LogUtil.log("---" +getClass().getName()+ "---", "-----onStart----");
        super.onStart();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        LogUtil.log("---" +getClass().getName()+ "---", "-----onViewStateRestored----");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onResume() {
        LogUtil.log("---" +getClass().getName()+ "---", "-----onResume----");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.log("---" + getClass().getName() + "---", "-----onPause----");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.log("---" +getClass().getName()+ "---", "-----onStop----");
        super.onStop();
    }

    @Override
    public void onDetach() {
        LogUtil.log("---" +getClass().getName()+ "---", "-----onDetach----");
        super.onDetach();
    }

    /**
     * Returning true marks every touch that reaches the root view as handled, so it is not passed
     * further. Child views that handle their own touches still get them first.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
