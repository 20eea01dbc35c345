/*
 * Base presenter that holds its view and acts as a lifecycle observer. Its lifecycle hooks are
 * empty except ON_DESTROY, which unsubscribes every RxJava Subscription collected by
 * addSubscription. getContext derives a Context from whatever kind of object the view is and
 * caches the first non-null result. Subclasses override the hooks they need; overriding onDestroy
 * without calling super skips the unsubscribe.
 */
package com.zaltatro.mobile.base.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

import rx.Subscription;

public abstract class BasePresenter<V extends PresenterView> implements PresenterLifecycle {

    protected final V view;
    private Context context;

    public BasePresenter(V view) {
        this.view = view;
    }

    /**
     * To get the Context of view.
     */
    protected Context getContext(){
        // Only a non-null result is cached, so a Fragment that is not attached yet is asked again
        // on the next call.
        if(context != null){
            return context;
        }
        // The checks do not stop at the first match and later ones overwrite earlier ones, so a
        // View that also implements ContextProvider ends up with the provider's Context.
        if(view instanceof Activity){
            context = ((Activity) view);
        }
        if(view instanceof Fragment){
            context = ((Fragment) view).getContext();
        }
        if(view instanceof android.app.Fragment){
            // android.app.Fragment.getContext exists only from API 23, so older versions use the
            // host Activity.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                context = ((android.app.Fragment) view).getContext();
            }else {
                context = ((android.app.Fragment) view).getActivity();
            }
        }
        if(view instanceof Dialog) {
            context = ((Dialog) view).getContext();
        }
        if(view instanceof PopupWindow){
            if(((PopupWindow) view).getContentView() != null) {
                context = ((PopupWindow) view).getContentView().getContext();
            }
        }
        if(view instanceof View){
            context = ((View)view).getContext();
        }
        if(view instanceof ContextProvider){
            context = ((ContextProvider) view).getContext();
        }
        // Null when the view matches none of the types.
        return context;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {

    }

    @Override
    public void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {

    }

    @Override
    public void onStart(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {

    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        unsubscribeAll();
    }

    /**
     * Created lazily by addSubscription and reset to null by unsubscribeAll.
     */
    private ArrayList<Subscription> subscriptions;

    /**
     * Null subscriptions are ignored; a duplicate is kept but is unsubscribed only once, since
     * subscriptions that have already ended are skipped.
     */
    public void addSubscription(Subscription subscription){
        if(subscription != null){
            if(subscriptions == null){
                subscriptions = new ArrayList<>();
            }
            subscriptions.add(subscription);
        }
    }

    private void unsubscribeAll() {
        if(subscriptions != null && !subscriptions.isEmpty()){
            for (Subscription s :
                    subscriptions) {
                // Skips nulls and subscriptions that have already ended.
                if(s != null && !s.isUnsubscribed()){
                    s.unsubscribe();
                }
            }
            subscriptions.clear();
            // Resetting to null lets a later addSubscription start a fresh list.
            subscriptions = null;
        }
    }
}
