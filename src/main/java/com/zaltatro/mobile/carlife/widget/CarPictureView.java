/*
 * Share card that shows a picture decoded from a file path, at the bitmap's own pixel size.
 */
package com.zaltatro.mobile.carlife.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zaltatro.mobile.carlife.R;

public class CarPictureView extends ShareLayout {

    ImageView pictureView;

    public CarPictureView(Context context, String filePath) {
        super(context);
        inflate(getContext(), R.layout.view_car_picture_share, this);
        pictureView = (ImageView) findViewById(R.id.zd_id_car_pic);

        if (!TextUtils.isEmpty(filePath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                // Sizes the image view to the bitmap's pixels, so a 1080x720 file gives a 1080x720
                // view. An empty path, or a file that fails to decode, leaves the image view
                // empty.
                LayoutParams params = new LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                pictureView.setLayoutParams(params);
                pictureView.setImageBitmap(bitmap);
            }
        }
    }

}
