/*
 * Share card that shows a photo decoded from a file path in a rounded image view.
 */
package com.zaltatro.mobile.carlife.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jalnedor.widgetslib.roundimage.RoundedImageView;
import com.zaltatro.mobile.carlife.R;

public class SharePhotoView extends ShareLayout{
    RoundedImageView photoView;

    public SharePhotoView(Context context, String filePath) {
        super(context);
        inflate(getContext(), R.layout.view_share_photo, this);
        photoView = (RoundedImageView) findViewById(R.id.zd_id_loc_image);
        // set photo image
        if (!TextUtils.isEmpty(filePath)) {
            // A file that fails to decode passes null and leaves the view blank. Unlike
            // CarPictureView, the view keeps its layout size.
            photoView.setImageBitmap(BitmapFactory.decodeFile(filePath));
        }
    }

}
