/*
 * Panel that lists motorcades in a vertical RecyclerView under a title area with a "new" action,
 * an "add passenger" action and a tappable divider. Construction inflates the layout and injects
 * the fields. It then builds a MotorcadeAdapter over an empty list, attaches it, and wires up the
 * three click targets. Callers fill the list through setMotorcadeListData or use the getters to
 * reach the adapter and the title container. Taps go to the MotorcadeListClickListener registered
 * with setOnMotorcadeListClickView.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.MotorcadeBean;
import com.zaltatro.mobile.ui.adapter.MotorcadeAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MotorcadeListView extends LinearLayout implements View.OnClickListener {

    @From(R.id.motorcade_titleview_ll) LinearLayout titleLayout;
    @From(R.id.motorcade_titleview_recyc_list) RecyclerView recyclerView;
    @From(R.id.motorcade_titleview_new_tv) TextView newButton;
    @From(R.id.motorcade_titleview_addpass_tv) TextView addPassengerButton;
    @From(R.id.motorcade_titleview_view) View dividerView;
    @From(R.id.motorcade_titleview_cl) ConstraintLayout titleContainer;
    private MotorcadeAdapter adapter;
    private MotorcadeListClickListener listener;


    public MotorcadeListView(Context context) {
        this(context, null);
    }

    public MotorcadeListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
        initExtra();
        bindClickListeners();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_motorcade_title, this);
        Injector.inject(this);
        // Starts with an empty list so the RecyclerView has an adapter attached at once; real rows
        // arrive later through setData.
        List<MotorcadeBean.ResultData.MotorcadeData> list = new ArrayList<>();
        adapter = new MotorcadeAdapter(getContext(),list);
        adapter.setType(1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The orientation argument 1 equals DividerItemDecoration.VERTICAL, matching the vertical
        // layout manager, so a divider is drawn between rows using a drawable loaded from the
        // application context's resources.
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(),1);
        decoration.setDrawable(AppEnvironment.getAppContext().getResources().getDrawable(R.drawable.divide_motorcade));
        recyclerView.addItemDecoration(decoration);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }

    private void initExtra(){

    }

    /**
     * The divider view is a click target alongside the two text actions.
     */
    private void bindClickListeners() {
        newButton.setOnClickListener(this);
        addPassengerButton.setOnClickListener(this);
        dividerView.setOnClickListener(this);
    }

    public ConstraintLayout getTitleCl() {
        return titleContainer;
    }

    /**
     * 获取车队列表adapter
     */
    public MotorcadeAdapter getAdapter() {
        return adapter;
    }

    /**
     * 为车队列表加载数据
     */
    public void setMotorcadeListData(List<MotorcadeBean.ResultData.MotorcadeData> motorcadeListData) {
        // Passes the list straight to the adapter, which decides how it replaces the current rows.
        adapter.setData(motorcadeListData);
    }


    /**
     * Each branch calls the listener directly, so setOnMotorcadeListClickView must be called
     * before any of these views can be tapped.
     */
    @Override
    public void onClick(View v) {
        if(v == newButton){
            listener.onNewClick();
        }else if(v == addPassengerButton){
            listener.onAddPassengerClick();
        }else if(v == dividerView){
            listener.onDividerClick();
        }
    }

    public void setOnMotorcadeListClickView(MotorcadeListClickListener listener) {
        this.listener = listener;
    }

    public interface MotorcadeListClickListener {
        public void onNewClick();

        public void onAddPassengerClick();

        public void onDividerClick();

    }
}
