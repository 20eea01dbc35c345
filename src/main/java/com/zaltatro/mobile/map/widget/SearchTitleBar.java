/*
 * A title bar with a back button, a search box and a right-hand slot that shows either text or an
 * image. A back tap goes to the caller's listener when one is set and otherwise finishes the
 * current activity through ActivityStack. A tap on the right slot reaches the caller only if a
 * listener is set, and is otherwise ignored.
 */
package com.zaltatro.mobile.map.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnedor.utilslib.ActivityStack;
import com.jalnedor.widgetslib.ClearEditText;
import com.zaltatro.mobile.common.R;

/**
 * 搜索title
 */
public class SearchTitleBar extends LinearLayout implements View.OnClickListener {

	ImageView backButton;
	ClearEditText searchBox;
	RelativeLayout rightView;
	TextView rightTextView;
	ImageView rightImageView;
	private View.OnClickListener backClickListener;
	private View.OnClickListener rightClickListener;

	public SearchTitleBar(Context context) {
		super(context);
		initView();
	}

	public SearchTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SearchTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.layout_search, this, true);
		backButton = (ImageView) findViewById(R.id.zdc_id_search_back);
		searchBox = (ClearEditText) findViewById(R.id.zdc_id_smart_search_bar_edit_box);
		rightView = (RelativeLayout) findViewById(R.id.zdc_id_smart_search_bar_right);
		rightTextView = (TextView) findViewById(R.id.txt_right);
		rightImageView = (ImageView) findViewById(R.id.iv_right);
		// Both clicks go through onClick, which reads the listeners at tap time, so listeners set
		// after inflation still take effect.
		backButton.setOnClickListener(this);
		rightView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			if (backClickListener != null) {
				backClickListener.onClick(v);
			} else {
				// With no back listener set, the default is to close the current activity.
				ActivityStack.finishCurrentActivity();
			}
		} else if (v == rightView) {
			if (rightClickListener != null) {
				rightClickListener.onClick(v);
			}
		}
	}

	public ImageView getImageBack() {
		return backButton;
	}

	public ClearEditText getSearchBox() {
		return searchBox;
	}

	public TextView getRightTextView() {
		return rightTextView;
	}

	public ImageView getRightImageView() {
		return rightImageView;
	}

	public RelativeLayout getRightView() {
		return rightView;
	}

	public void setRightText(String rigthText) {
		// Empty or null text leaves the right slot as it was, so it still shows whichever of text
		// or image it showed before.
		if (TextUtils.isEmpty(rigthText)) {
			return;
		}
		// The text and the image are mutually exclusive: showing one always hides the other.
		rightImageView.setVisibility(View.GONE);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(rigthText);
	}

	public void setRightImage(int res) {
		rightTextView.setVisibility(View.GONE);
		rightImageView.setVisibility(View.VISIBLE);
		rightImageView.setImageResource(res);
	}

	public void setOnBackClickListener(View.OnClickListener backClickListener) {
		this.backClickListener = backClickListener;
	}

	public void setOnRightClickListener(View.OnClickListener rightClickListener) {
		this.rightClickListener = rightClickListener;
	}
}
