/*
 * Fills the image watcher, its container and the save-trigger image fields of the target
 * PhotoBrowseActivity by looking each up by resource id in the given root view.
 */
package com.zaltatro.mobile.business.community.activity;

import com.zaltatro.mobile.R;

public class PhotoBrowseActivity$$ViewInjector {
    public PhotoBrowseActivity$$ViewInjector(com.zaltatro.mobile.business.community.activity.PhotoBrowseActivity target, android.view.View view) {
        target.mImageWatcher = view.findViewById(R.id.image_watcher);
        target.mImageWatcherContainer = view.findViewById(R.id.image_watcher_container);
        target.mImageLoader = view.findViewById(R.id.image_loader);
    }
}
