/*
 * Shows the result of a sign-in in a dialog. newInstance stores a SignedResult in the arguments;
 * onCreateView removes the title, makes the window background transparent and inflates the layout;
 * initViews wires a horizontal list to an empty list the fragment owns. onActivityCreated then
 * reads the result back and fills that list and the award text. The list and adapter must exist
 * before refreshData runs, which holds because onCreateView comes before onActivityCreated in the
 * fragment lifecycle.
 */
package com.zaltatro.mobile.business.community.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitador.ui.BaseSupportFragment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.adapter.SignInAdapter;
import com.zaltatro.mobile.model.community.SignedResultData;
import com.zaltatro.mobile.utils.BitmapUtils;

import java.util.ArrayList;

/**
 * 签到后显示的Dialog
 */
public class SignedDialogFragment extends BaseSupportFragment {
    public static final String TAG = "SignedDialogFragment";
    private RecyclerView recyclerView;
    private ImageView closeIcon;
    private TextView awardNum;
    private ArrayList<SignedResultData.SignInListBean> signInList;
    private SignInAdapter adapter;
    private SignedResultData.SignedResult signedResult;
    /**
     * Set in onAttach and used by setAwardText for the dp conversion, so it is null until the
     * fragment is attached.
     */
    private Context context;

    public static SignedDialogFragment newInstance(SignedResultData.SignedResult data) {
        SignedDialogFragment fragment = new SignedDialogFragment();
        Bundle data0 = new Bundle();
        // The key must match the one read back in onActivityCreated.
        data0.putSerializable("type_signed_result", data);
        fragment.setArguments(data0);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The no-title feature is requested before the dialog gets its content view, because a
            // window feature cannot be requested after content is added.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getDialog().getWindow() != null)
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        // With a null parent, no layout params from a container are applied to the root view.
        View view = inflater.inflate(R.layout.mushroom_community_fragment_signed_dialog, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        closeIcon = view.findViewById(R.id.close_icon);
        recyclerView = view.findViewById(R.id.signed_recycler_view);
        awardNum = view.findViewById(R.id.get_award_num);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the dialog close even after the host state has been
                // saved.
                dismissAllowingStateLoss();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this same list instance, so refreshData changes it in place and then
        // notifies the adapter instead of creating a new adapter.
        signInList = new ArrayList<>();
        adapter = new SignInAdapter(signInList, getActivity());
        recyclerView.setAdapter(adapter);
    }


    private void refreshData() {
        if (signedResult != null) {
            // When the list is null, the award text is also left unset, so the layout's default
            // text stays.
            if (signedResult.getCumulativeSignInList() != null) {
                signInList.clear();
                signInList.addAll(signedResult.getCumulativeSignInList());
                // A reward amount of 5 becomes "5", which setAwardText shows as "5 金币".
                setAwardText(signedResult.getTodayRewardAmount() + "");
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // safety check
        if (dialog != null && dialog.getWindow() != null) {
            final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // Writes the window's current attributes back unchanged.
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            signedResult = (SignedResultData.SignedResult) getArguments().getSerializable("type_signed_result");
            // A missing result closes the dialog. If there are no arguments at all, nothing
            // happens and the list stays empty.
            if (signedResult == null) {
                dismissAllowingStateLoss();
            } else {
                refreshData();
            }
        }
    }

    public void setAwardText(String award) {
        String s = award + " 金币";
        SpannableString spannableString = new SpannableString(s);
        // The span covers only the number: for award "12" it spans characters 0 to 2 of "12 金币",
        // sized at 36dp converted to pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(BitmapUtils.dp2px(context, 36.0F)), 0, award.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        awardNum.setText(spannableString);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
