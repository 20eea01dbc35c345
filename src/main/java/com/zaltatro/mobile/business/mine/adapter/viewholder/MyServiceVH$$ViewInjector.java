/*
 * Looks up a MyServiceVH's image, label and red-tag views by id in the given view and stores them
 * in the holder's fields.
 */
package com.zaltatro.mobile.business.mine.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class MyServiceVH$$ViewInjector {
	
	public MyServiceVH$$ViewInjector(MyServiceVH holder, View view){
		holder.mServiceImage = (ImageView)view.findViewById(R.id.mushroom_service_item_image);
		holder.mServiceText = (TextView)view.findViewById(R.id.mushroom_service_item_tv);
		holder.mRedTag = view.findViewById(R.id.red_tag);
	}
}
