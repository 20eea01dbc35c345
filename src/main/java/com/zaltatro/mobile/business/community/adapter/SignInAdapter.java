/*
 * Shows the sign-in list, choosing a signed or not-signed layout for each entry from its sign
 * status. Each row is filled with the reward amount and the day text. getItemViewType and
 * onBindViewHolder both index the list by position, and onCreateViewHolder maps the two types to
 * the two inner holders, which look up the same two views. The list must be non-null, since every
 * callback reads it without a check.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.community.SignedResultData;

import java.util.ArrayList;

/**
 * @description: 签到
 */
public class SignInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private ArrayList<SignedResultData.SignInListBean> signInList;
    private Context context;
    /**
     * onCreateViewHolder compares only against TYPE_SIGNED, so any other type value gets the
     * not-signed layout.
     */
    public static int TYPE_SIGNED = 1; //已签
    public static int TYPE_NOT_SIGNED = 2;

    public SignInAdapter(ArrayList<SignedResultData.SignInListBean> signInList,Context context) {
        this.signInList = signInList;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        if(signInList.get(position).isSignStatus()){
            return TYPE_SIGNED;
        }else{
            return TYPE_NOT_SIGNED;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SIGNED) {
            View view = null;
            // Inflated against the parent without attaching it, so the XML layout params apply and
            // the RecyclerView adds the view itself.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.muhsroom_community_signed_have_signed, parent, false);
            return new SignedVH(view);
        }else{
            View view = null;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_signed_not_signed, parent, false);
            return new NotSignedVH(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder branches set the same two texts. The amount gets a leading plus, so 10 shows
        // as +10, and a null day shows as empty text.
        SignedResultData.SignInListBean signInListVO = signInList.get(position);
        // The else branch casts to NotSignedVH, which holds because onCreateViewHolder only ever
        // creates these two holder types.
        if(holder instanceof SignedVH){
           ((SignedVH)holder).awardNumView.setText("+"+signInListVO.getAmount());
           ((SignedVH)holder).signedDayView.setText(signInListVO.getHowManyDay() != null ? signInListVO.getHowManyDay():"");
        }else{
            ((NotSignedVH)holder).awardNumView.setText("+"+signInListVO.getAmount());
            ((NotSignedVH)holder).signedDayView.setText(signInListVO.getHowManyDay() != null ? signInListVO.getHowManyDay():"");
        }
    }

    /**
     * Each holder looks up its two TextViews once at creation, so binding does not search the view
     * tree again.
     */
    public class SignedVH extends RecyclerView.ViewHolder {

        private TextView awardNumView;
        private TextView signedDayView;

        public SignedVH(View itemView) {
            super(itemView);
            awardNumView = itemView.findViewById(R.id.award_num);
            signedDayView = itemView.findViewById(R.id.signed_day_tv);
        }
    }

    public class NotSignedVH extends RecyclerView.ViewHolder {
        private TextView awardNumView;
        private TextView signedDayView;

        public NotSignedVH(View itemView) {
            super(itemView);
            awardNumView = itemView.findViewById(R.id.award_num);
            signedDayView = itemView.findViewById(R.id.signed_day_tv);
        }
    }

    @Override
    public int getItemCount() {
        return signInList.size();
    }
}
