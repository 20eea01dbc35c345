/*
 * Shows the images held in BrowserImagesPool in a swipeable pager, opening at the position from
 * the BrowserOptions extra, and hands a list of images back to the caller when it finishes. The
 * operate type picks the controls. Completed offers a selection marker and a complete button and
 * returns only selected images, Edit offers delete, Download offers save, and the modes other than
 * Completed return the whole list. Page changes refresh the counter and the marker, while photo
 * taps reported by the adapter slide the title and bottom bars away or back. When the screen is
 * finishing, onDestroy releases the adapter and clears the pool.
 */
package com.darsh.multipleimageselect.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.darsh.multipleimageselect.MISConfigs;
import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.adapters.BrowserPagerAdapter;
import com.darsh.multipleimageselect.helpers.AnimUtils;
import com.darsh.multipleimageselect.helpers.Constants;
import com.darsh.multipleimageselect.helpers.DownloadManager;
import com.darsh.multipleimageselect.helpers.FileUtils;
import com.darsh.multipleimageselect.helpers.MediaScannerUtils;
import com.darsh.multipleimageselect.models.BrowserOptions;
import com.darsh.multipleimageselect.models.Image;
import com.darsh.multipleimageselect.models.OperateType;
import com.darsh.multipleimageselect.models.ShareElementOptions;
import com.darsh.multipleimageselect.pool.BrowserImagesPool;
import com.jalnedor.shareelement.compat.SharedElementCompat;

import java.util.ArrayList;

/**
 * Registered as the adapter's tap listener in displayImages; every tap toggles both bars through
 * onPhotoTapped.
 */
public class BrowserActivity extends AppCompatActivity implements BrowserPagerAdapter.OnPhotoTapActionListener {

    private ViewPager browser;
    private BrowserPagerAdapter browserPagerAdapter;
    private TextView imageCounter;
    private TextView completeImageCounter;
    private ArrayList<Image> images;
    private BrowserOptions options;
    private View bottomOperationBar;
    private View leftAreaContainer;
    private View rightAreaContainer;
    private TextView delete;
    private View selector;
    private ImageView selectorMarker;
    private TextView selectedIndex;
    private ShareElementOptions shareElementOptions;
    private View titleBar;
    /**
     * The showing flags record where each bar rests and flip only when its animation ends or is
     * cancelled; the running flags drop taps that arrive mid-animation, so a bar never gets two
     * overlapping animators.
     */
    private boolean isTitleBarShowing = true;
    private boolean isBottomBarShowing = true;
    private boolean isTitleBarAnimationRunning = false;
    private boolean isBottomBarAnimationRunning = false;
    private TextView saver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser);

        browser = (ViewPager) findViewById(R.id.browser);
        leftAreaContainer = findViewById(R.id.leftAreaContainer);
        imageCounter = (TextView) findViewById(R.id.imageCounter);
        completeImageCounter = (TextView) findViewById(R.id.completeImageCounter);
        rightAreaContainer = findViewById(R.id.rightAreaContainer);
        delete = findViewById(R.id.delete);
        bottomOperationBar = findViewById(R.id.bottomOperationBar);
        selector = findViewById(R.id.selector);
        selectorMarker = findViewById(R.id.selectorMarker);
        selectedIndex = findViewById(R.id.selectedIndex);
        saver = findViewById(R.id.save);
        titleBar = findViewById(R.id.titleBar);

        // Finishing here skips initView and displayImages, which rely on the fields initData
        // fills, and leaves the adapter null for onDestroy.
        if (!initData()) {
            finish();
            return;
        }

        initView();

        displayImages();
    }

    private boolean initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        // The images come from the shared pool, not the intent. onDestroy clears the pool when the
        // screen finishes, so it must be filled before each launch.
        images = BrowserImagesPool.getImages();
        // A missing extra is tolerated: defaults are substituted below once the image list is
        // known to be non-empty.
        options = (BrowserOptions) getIntent().getSerializableExtra("browserOptions");

        if (images == null || images.isEmpty()) {
            return false;
        }
        if (options == null) {
            options = BrowserOptions.defaultVal();
        }
        // Passes the highest valid page index, for example 4 when five images are pooled.
        options.prepare(images.size() - 1);

        // Optional; when it is absent, displayImages skips the shared element enter transition.
        shareElementOptions = getIntent().getParcelableExtra("shareElementOptions");

        return true;
    }

    private void initView() {
        // Mirrors the back key in onKeyDown: Completed mode reports a cancel, and the other modes
        // report success with the full list.
        leftAreaContainer.setOnClickListener(view -> {
            if (options.getOperateType() == OperateType.Completed) {
                sendIntent(RESULT_CANCELED);
            } else {
                sendIntent(RESULT_OK);
            }
        });
        delete.setOnClickListener(view -> deleteImageAlert());
        completeImageCounter.setOnClickListener(view -> sendIntent(RESULT_OK));
        selector.setOnClickListener(view -> changeSelectedImageStatus());
        saver.setOnClickListener(view -> savePicture());

        initViewWithConfigs();

        initImagesBrowser();

        // Must run before displayImages, because refreshSelectorStatus returns early unless
        // bottomOperationBar is visible, and that visibility is set here.
        switchOperateType();
    }

    private void initViewWithConfigs() {
        // change background
        int operationResourceId = MISConfigs.mis_browser_completed_button_background;
        completeImageCounter.setBackgroundResource(operationResourceId);
    }

    private void switchOperateType() {
        // Completed shows the complete button, bottom bar and selector; Download shows the bottom
        // bar and save; Edit hides the bottom bar and shows only delete.
        completeImageCounter.setVisibility(options.getOperateType() == OperateType.Completed ? View.VISIBLE : View.GONE);
        bottomOperationBar.setVisibility(options.getOperateType() != OperateType.Edit ? View.VISIBLE : View.GONE);
        delete.setVisibility(options.getOperateType() == OperateType.Edit ? View.VISIBLE : View.GONE);
        selector.setVisibility(options.getOperateType() == OperateType.Completed ? View.VISIBLE : View.GONE);
        saver.setVisibility(options.getOperateType() == OperateType.Download ? View.VISIBLE : View.GONE);
    }

    private void initImagesBrowser() {
        // keep 3 pages
        browser.setOffscreenPageLimit(3);

        browser.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Passing false makes both refreshers read the pager's current item instead of the
                // initial position from options.
                refreshImageCounter(false);
                refreshSelectorStatus(false);
            }
        });
    }

    /**
     * 发送返回数据
     */
    private void sendIntent(int code) {
        Intent intent = new Intent();
        ArrayList<Image> uris = new ArrayList<>();
        // Completed mode returns only selected, non-null images, in list order rather than
        // selection order; with nothing selected an empty list is sent.
        if (options.getOperateType() == OperateType.Completed) {
            if (images != null && !images.isEmpty()) {
                for (Image image : images) {
                    if (image == null || !image.isSelected)
                        continue;
                    uris.add(image);
                }
            }
        } else {
            // Other modes return the list read from the pool itself, not a copy.
            uris = images;
        }
        intent.putParcelableArrayListExtra("images", uris);
        setResult(code, intent);
        // The result must be set before finish for the caller to receive it; the back key, the
        // left area, the complete button and the last deletion all end here.
        finish();
    }

    private void displayImages() {
        // The adapter receives the same list that sendIntent and the counters read.
        browserPagerAdapter = new BrowserPagerAdapter(images);
        browserPagerAdapter.setOnPhotoTapActionListener(this);

        browser.setAdapter(browserPagerAdapter);
        // The pager needs its adapter before it can move to the starting page; passing true then
        // makes the refreshers use that option position.
        browser.setCurrentItem(options.getSelectedPosition());
        refreshImageCounter(true);
        refreshSelectorStatus(true);
        // Sets the complete button's count and enabled state from selections already present in
        // the pooled images.
        refreshCompleteSelectorStatus();

        if (shareElementOptions != null) {
            // The enter transition is built only once the library's callback runs, so it can
            // target the cached view of the current page.
            SharedElementCompat.waitForSharedElements(this, shareElementOptions.isPostponedEnterTransition(), () -> {
                makeSceneTransitionAnimation();
            });
        }
    }

    private void makeSceneTransitionAnimation() {
        View sharedView = browserPagerAdapter.getCacheItemView(browser.getCurrentItem());
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.addTransition(new ChangeTransform());
        transitionSet.addTarget(sharedView);
        getWindow().setSharedElementEnterTransition(transitionSet);
    }

    private void deleteImageAlert() {
        // Confirming deletes the page currently shown; the other button only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("要删除这张照片吗?")
                .setPositiveButton("删除", (dialogInterface, i) -> deleteImage())
                .setNegativeButton("保留", (dialogInterface, i) -> dialogInterface.dismiss())
                .create().show();
    }

    private void deleteImage() {
        int index = getCurrentPosition();
        if (index == -1 && images.size() > 0) {
            return;
        }
        browserPagerAdapter.delete(index);
        // Deleting the last remaining image leaves nothing to show, so the screen returns
        // RESULT_OK and finishes.
        if (browserPagerAdapter.getCount() == 0) {
            sendIntent(RESULT_OK);
            return;
        }
        // Only the counter is refreshed here, because delete appears only in Edit mode, where the
        // selector is hidden.
        refreshImageCounter(false);
    }

    private void refreshImageCounter(boolean isInit) {
        int previous;
        if (isInit) {
            previous = options.getSelectedPosition();
        } else {
            previous = getCurrentPosition();
        }
        // A position of -1 leaves the counter text as it was.
        if (previous == -1) {
            return;
        }

        // Shows a one-based position and clamps an index past the end, so index 5 with five images
        // displays 5/5 rather than 6/5.
        int position = previous + 1;
        if (previous >= images.size()) {
            position = images.size();
        }

        imageCounter.setText(String.format("%d/%d", position, images.size()));
    }

    private void refreshSelectorStatus(boolean isInit) {
        // In Edit mode the bar, and the marker with it, is hidden, so there is nothing to update.
        if (bottomOperationBar.getVisibility() != View.VISIBLE) {
            return;
        }

        int previous;
        if (isInit) {
            previous = options.getSelectedPosition();
        } else {
            previous = getCurrentPosition();
        }
        if (previous == -1) {
            return;
        }
        if (images.size() == 0) {
            return;
        }
        int position = previous;
        // Clamps to the last index, for example 5 becomes 4 with five images, so get stays in
        // range.
        if (position >= images.size()) {
            position = images.size() - 1;
        }
        Image image = images.get(position);
        if (image.isSelected) {
            selectorMarker.setImageResource(R.drawable.ic_selected);
            // The index label is cleared in both states; only the marker drawable shows selection.
            selectedIndex.setText("");
        } else {
            selectedIndex.setText("");
            selectorMarker.setImageResource(R.drawable.ic_unselected);
        }
    }

    private void changeSelectedImageStatus() {
        int previous = getCurrentPosition();
        // With an empty list the clamp yields -1, which the next check rejects before any get.
        if (previous >= images.size()) {
            previous = images.size() - 1;
        }
        if (previous == -1) {
            return;
        }
        if (images.size() == 0) {
            return;
        }
        Image image = images.get(previous);
        boolean isSelected = !image.isSelected;
        // Only selecting is capped; deselecting always proceeds, even at the limit.
        if (isSelected && getSelectedCount() == Constants.limit) {
            Toast.makeText(this, String.format(getString(R.string.limit_exceeded),
                    Constants.limit), Toast.LENGTH_SHORT).show();
            return;
        }
        image.isSelected = isSelected;
        if (isSelected) {
            // The count is taken after the flag is set, so the index is one-based selection order:
            // with two images already selected, the new one gets 3.
            image.selectedIndex = getSelectedCount();
            selectorMarker.setImageResource(R.drawable.ic_selected);
            selectedIndex.setText("");
        } else {
            selectorMarker.setImageResource(R.drawable.ic_unselected);
            selectedIndex.setText("");
            // Closes the gap in selection order: deselecting index 2 out of 1, 2 and 3 turns the
            // third image into 2.
            int selectedIndex = image.selectedIndex;
            image.selectedIndex = -1;
            for (Image other : images) {
                if (other.isSelected && other.selectedIndex > selectedIndex) {
                    other.selectedIndex--;
                }
            }
        }
        // Keeps the complete button's count and enabled state in step with the change.
        refreshCompleteSelectorStatus();
    }

    private void refreshCompleteSelectorStatus() {
        int selectedCount = getSelectedCount();
        // The button cannot be pressed at zero selections; its text shows the selected count over
        // Constants.limit.
        completeImageCounter.setEnabled(selectedCount != 0);
        completeImageCounter.setText(String.format("完成(%d/%d)", selectedCount, Constants.limit));
    }

    private int getSelectedCount() {
        int count = 0;
        if (images != null && !images.isEmpty()) {
            for (Image image : images) {
                if (!image.isSelected) {
                    continue;
                }
                count++;
            }
        }
        return count;
    }

    private int getCurrentPosition() {
        return browser.getCurrentItem();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so the default back handling does not also run;
        // sendIntent finishes the screen itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (options.getOperateType() == OperateType.Completed) {
                sendIntent(RESULT_CANCELED);
            } else {
                sendIntent(RESULT_OK);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is null when initData failed and onCreate finished early. Its release and
        // clearAll both empty the shared list this screen read in initData, so they wait until the
        // screen finishes; a screen recreated after a rotation reads the list again.
        if (browserPagerAdapter != null && isFinishing()) {
            browserPagerAdapter.releaseResources();
        }
        if (isFinishing()) {
            BrowserImagesPool.clearAll();
        }
        // Runs on every destroy, including recreation after a rotation, unlike the two
        // pool-related calls above.
        DownloadManager.shutDownImageService();
    }

    @Override
    public void onPhotoTapped(View view) {
        changeTitleBarVisibilityStatus();
        changeBottomOperationBarVisibilityStatus();
    }

    private void changeTitleBarVisibilityStatus() {
        if (titleBar == null) {
            return;
        }
        // Taps during an animation are ignored; the listener below clears this flag.
        if (isTitleBarAnimationRunning) {
            return;
        }
        isTitleBarAnimationRunning = true;
        Animator animator;
        if (isTitleBarShowing) {
            // A showing bar slides up by its measured height, off the top of the screen; a hidden
            // bar slides back to 0.
            animator = AnimUtils.translateYAnim(titleBar, 0, -titleBar.getMeasuredHeight());
        } else {
            animator = AnimUtils.translateYAnim(titleBar, -titleBar.getMeasuredHeight(), 0);
        }
        animator.addListener(new AnimUtils.DefaultAnimatorListener(null) {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled animation still counts as a finished toggle, so both flags are
                // updated whether the animation ends or is cancelled.
                isTitleBarShowing = !isTitleBarShowing;
                isTitleBarAnimationRunning = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isTitleBarShowing = !isTitleBarShowing;
                isTitleBarAnimationRunning = false;
            }
        });
        animator.start();
    }

    private void changeBottomOperationBarVisibilityStatus() {
        if (bottomOperationBar == null) {
            return;
        }
        if (isBottomBarAnimationRunning) {
            return;
        }
        isBottomBarAnimationRunning = true;
        Animator animator;
        if (isBottomBarShowing) {
            // The bottom bar moves downward by its own height to leave the screen, the opposite
            // direction from the title bar.
            animator = AnimUtils.translateYAnim(bottomOperationBar, 0, bottomOperationBar.getMeasuredHeight());
        } else {
            animator = AnimUtils.translateYAnim(bottomOperationBar, bottomOperationBar.getMeasuredHeight(), 0);
        }
        animator.addListener(new AnimUtils.DefaultAnimatorListener(null) {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isBottomBarShowing = !isBottomBarShowing;
                isBottomBarAnimationRunning = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isBottomBarShowing = !isBottomBarShowing;
                isBottomBarAnimationRunning = false;
            }
        });
        animator.start();
    }

    private void savePicture() {
        if (images == null || images.isEmpty()) {
            return;
        }

        int previous = getCurrentPosition();

        // Checks the pager index against the list bounds before get.
        if (previous < 0 || previous >= images.size()) {
            return;
        }

        if (previous == -1) {
            return;
        }

        Image image = images.get(previous);
        // Downloads the image path into a temp file from FileUtils; the listener reports start,
        // failure and finish through toasts and ignores progress.
        DownloadManager.downloadImage(image.path, FileUtils.getTempImageFile(this), new DownloadManager.FileDownloader.OnProgressListener() {
            @Override
            public void onStart() {
                Toast.makeText(BrowserActivity.this, "下载中", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(BrowserActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(String savePath) {
                Toast.makeText(BrowserActivity.this, "已保存到：" + savePath, Toast.LENGTH_SHORT).show();
                // Asks the media scanner to index the saved file so that gallery apps can list it.
                MediaScannerUtils.notifyMediaScannerScanFile(BrowserActivity.this, savePath);
            }
        });
    }
}
