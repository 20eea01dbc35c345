/*
 * Hosts the editor screen for writing and publishing a community post, either a moment or an
 * issue. The static starters build the intent with a "type" or a "parameter" extra. onCreate picks
 * the matching PublishFragment, styles the title bar and adds the fragment. The publish button is
 * enabled only while the fragment reports publishable content, and this is re-checked on each
 * PublishContentChangedEvent. Image picking and browsing go through the take-photo base class, and
 * the results are handed back to the fragment. Publishing sends the fragment's images and params
 * in one multipart upload guarded by the submitting flag; on success it posts any pending task
 * reward over EventBus and finishes.
 */
package com.zaltatro.mobile.business.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.common.toast.ToastUtils;
import com.darsh.multipleimageselect.models.BrowserOptions;
import com.darsh.multipleimageselect.models.OperateType;
import com.darsh.multipleimageselect.models.ShareElementOptions;
import com.mitador.injector.annotations.From;
import com.mitador.network.utils.GsonUtil;
import com.mitador.ui.helper.SimpleToast;
import com.jalnedor.shareelement.SharedElement;
import com.jalnedor.shareelement.SharedElementHolder;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.utilslib.KeyboardUtil;
import com.jalnedor.utilslib.ResourcesUtil;
import com.jalnedor.utilslib.UiThreadUtils;
import com.jalnedor.widgetslib.TitleBar;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiErrorCode;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.base.activity.ZDTakePhotoBaseActivity;
import com.zaltatro.mobile.business.community.callback.ImageSelectCallback;
import com.zaltatro.mobile.business.community.constants.ContentMeasure;
import com.zaltatro.mobile.business.community.fragment.IssuePublishFragment;
import com.zaltatro.mobile.business.community.fragment.MomentPublishFragment;
import com.zaltatro.mobile.business.community.fragment.PublishFragment;
import com.zaltatro.mobile.business.community.model.SelectedImage;
import com.zaltatro.mobile.business.community.upload.FileBytesReader;
import com.zaltatro.mobile.business.community.upload.MultipartUploadClient;
import com.zaltatro.mobile.business.community.upload.ProgressUploadTask;
import com.zaltatro.mobile.business.community.widget.PublishDialog;
import com.zaltatro.mobile.callback.ImageOptionsDialog;
import com.zaltatro.mobile.callback.NamedOption;
import com.zaltatro.mobile.constants.enums.PublishType;
import com.zaltatro.mobile.helper.DialogHelper;
import com.zaltatro.mobile.model.PublishParameterData;
import com.zaltatro.mobile.model.community.PublishData;
import com.zaltatro.mobile.model.community.PublishOption;
import com.zaltatro.mobile.model.community.SelectPhotoOption;
import com.zaltatro.mobile.model.community.TaskReceiveResultData;
import com.zaltatro.mobile.model.event.PublishContentChangedEvent;
import com.zaltatro.mobile.model.event.ScanTaskEvent;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;
import com.zaltatro.mobile.utils.TakePhotoUtils;

import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ImageSelectCallback, whose onImagesChanged and onImageClick open the source picker
 * and the image browser.
 */
public class PublishActivity extends ZDTakePhotoBaseActivity implements ImageSelectCallback {

    /**
     * Assigned by PublishActivity$$ViewInjector from R.id.title_bar, and it must already be set
     * when initTitleBar runs in onCreate, since that method dereferences it immediately.
     */
    @From(R.id.title_bar)
    public TitleBar titleBar;

    /**
     * The editor shown in fl_publish_container. It is chosen in onCreate and swapped for the
     * restored instance after a recreation. Its hasContent, params and image files drive both
     * leaving and publishing.
     */
    private PublishFragment contentFragment;

    /**
     * Set once in onCreate and never null afterwards, because a missing type defaults to Moment;
     * initTitleBar reads the title from it.
     */
    private PublishType publishType;

    /**
     * True from the moment an upload starts until its onSuccess or onFailure runs, so repeated
     * taps on publish do not send the post twice.
     */
    private boolean submitting = false;

    /**
     * Shows the type chooser; picking an option starts this screen with that option's type.
     */
    public static void showPublishDialog(final Context ctx) {
        PublishDialog dialog = new PublishDialog(ctx, (v, option) -> onPublishOptionSelected(ctx, v, option));
        dialog.show();
    }

    /**
     * The option passed by PublishDialog is cast to PublishOption to read its type, and the int
     * index is not used.
     */
    private static void onPublishOptionSelected(Context ctx, NamedOption v, int option) {
        startPublish(ctx, ((PublishOption) v).getType());
    }

    public static void startPublish(Context context, PublishType publishType) {
        Intent intent = new Intent(context, PublishActivity.class);
        // Read back in onCreate only when no "parameter" extra is present.
        intent.putExtra("type", publishType);
        // Records the analytics event with the numeric type as infoType before the screen starts.
        EventTracker.trackPairs("80000007", "infoType", String.valueOf(publishType.getType()));

        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * With null parameter data this falls back to the type chooser dialog. Otherwise the data
     * travels under "parameter" and onCreate builds the editor from it.
     */
    public static void startPublishWithParameter(Context context, PublishParameterData publishParameterData) {
        if (publishParameterData == null) {
            showPublishDialog(context);
        } else {
            Intent intent = new Intent(context, PublishActivity.class);
            intent.putExtra("parameter", publishParameterData);

            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onPublishContentChanged only receives
        // events while the screen exists.
        EventBus.getDefault().register(this);
        StatusBarUtil.setTranslucentLayout(this, true, false);
        EventTracker.track("80000029");
        setContentView(R.layout.mushroom_community_activity_publish);
        // Hides the soft keyboard 50 ms after creation. The task is removed in onDestroy in case
        // the screen closes first.
        UiThreadUtils.postDelayed(titleRefreshTask, 50);

        PublishParameterData publishParameterData;
        publishParameterData = (PublishParameterData) getIntent().getSerializableExtra("parameter");

        // The parameter extra wins over the type extra. For example, parameter data with mType
        // Issue gives a fresh IssuePublishFragment without the data. Any other mType, including
        // null, gives a Moment editor built from the data.
        if (publishParameterData !=null) {

            if (publishParameterData.mType != null  && publishParameterData.mType == PublishType.Issue) {
                this.publishType = PublishType.Issue;
                contentFragment = new IssuePublishFragment();
            }else {
                this.publishType = PublishType.Moment;
                contentFragment = MomentPublishFragment.newInstance(publishParameterData);
            }
        }else {
            // Without parameter data the type extra decides, and a missing one defaults to Moment.
            PublishType type = (PublishType) getIntent().getSerializableExtra("type");
            this.publishType = type != null ? type : PublishType.Moment;
            contentFragment = this.publishType == PublishType.Moment ? MomentPublishFragment.newInstance() : IssuePublishFragment.newInstance();
        }
        // Must run after publishType is set, because the title is read from it; it ends by
        // attaching the fragment.
        initTitleBar();
    }

    /**
     * Posted from onCreate and removed in onDestroy.
     */
    private Runnable titleRefreshTask = () -> applyTitleBarInset();

    /**
     * Hides the soft keyboard, passing titleBar to KeyboardUtil.
     */
    private void applyTitleBarInset() {
        KeyboardUtil.hideKeyboard(BaseApp.getAppContext(),titleBar);
    }

    /**
     * The cancel text on the left leads to confirmLeave. The publish text on the right gets the
     * button background plus 10 dp margins and padding, and it starts disabled until
     * onPublishContentChanged finds publishable content.
     */
    private void initTitleBar() {
        titleBar.setTitle(publishType.getTitle());
        titleBar.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        titleBar.getTitle().setTextColor(Color.parseColor("#353C43"));
        titleBar.setLeftText(R.string.mushroom_common_cancel);
        titleBar.getLeftText().setTextColor(Color.parseColor("#333333"));
        titleBar.setLeftClickAreaClickListener(v -> onCancelClicked(v));
        titleBar.setRightText(R.string.mushroom_community_publish);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleBar.getRightText().getLayoutParams();
        // The same 10 dp is used for top and bottom. The cast means the right text must sit inside
        // a LinearLayout.
        params.topMargin = params.bottomMargin=DisplayUtils.dpToPx(this, 10.0F);
        titleBar.getRightText().setLayoutParams(params);
        titleBar.getRightText().setPadding(DisplayUtils.dpToPx(this, 10.0F), 0, DisplayUtils.dpToPx(this, 10.0F), 0);
        titleBar.getRightText().setTextColor(Color.WHITE);
        titleBar.getRightText().setBackgroundResource(R.drawable.mushroom_community_publish_button_bkg);
        titleBar.getRightText().setEnabled(false);
        titleBar.getRightClickArea().setVisibility(View.VISIBLE);
        titleBar.getRightText().setOnClickListener(v -> onPublishClicked(v));
        attachContentFragment();
    }

    private void onCancelClicked(View v) {
        confirmLeave();
    }

    private void onPublishClicked(View v) {
        submitArticle();
    }

    private void attachContentFragment() {
        // After a recreation the restored editor is kept, and no second one is added over it.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_publish_container);
        // A restored editor replaces the one built in onCreate, which is then never added.
        if (restored instanceof PublishFragment) {
            contentFragment = (PublishFragment) restored;
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fl_publish_container, contentFragment).commit();
    }

    private void confirmLeave() {
        // Asks before leaving only when the editor reports content by the Back measure. The
        // discard button finishes the screen, and the continue button gets no listener here.
        if (this.contentFragment != null && this.contentFragment.hasContent(ContentMeasure.Back)) {
            DialogHelper.showDialog(this,
                    getString(R.string.mushroom_common_dialog_title_tips),
                    getString(R.string.mushroom_community_drop_current_edit),
                    getString(R.string.mushroom_community_go_on_edit),
                    getString(R.string.mushroom_community_drop_edit), null, v -> onDiscardClicked(v)
            );
        } else {
            finish();
        }
    }

    private void onDiscardClicked(View v) {
        finish();
    }

    /**
     * Each early return leaves submitting false, so a later tap can try again. Issue posts also
     * need at least one selected block; only after that is the general Publish content check
     * applied.
     */
    private void submitArticle() {
        if (submitting) {
            return;
        }

        if (this.contentFragment == null || !this.contentFragment.isAdded() || this.contentFragment.isDetached()) {
            return;
        }

        if (this.contentFragment instanceof IssuePublishFragment) {
            if (!((IssuePublishFragment) this.contentFragment).hasSelectedBlocks()) {
                ToastUtils.show(R.string.mushroom_community_block_unselected_tips);
                return;
            }
        }

        if (!this.contentFragment.hasContent(ContentMeasure.Publish)) {
            return;
        }

        // Set before the request, so a second tap during the upload hits the guard at the top.
        this.submitting = true;

        MultipartUploadClient client = new MultipartUploadClient(BaseApp.getAppContext());
        // Sends the selected image files, read by FileBytesReader, together with the fragment's
        // publish params to the article endpoint. The ProgressUploadTask is given the publishing
        // text.
        client.upload(UrlConfig.getBaseUrl() + "oper-bbs/app/article/v2/auth/postedArticleApp",
                this.contentFragment.getSelectedImageFiles(),
                new FileBytesReader(),
                this.contentFragment.getPublishParams(),
                new ProgressUploadTask(getContext(), getString(R.string.mushroom_community_publishing)) {
                    @Override
                    public void onProgress(int i, int i1) {
                        // Forwards upload progress to the fragment's onPhotoMoved.
                        onPublishProgress(i, i1);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Clears submitting after a failure so the user can retry.
                        super.onFailure(e);
                        showToast3(ResourcesUtil.getString(PublishActivity.this, R.string.network_error));
                        PublishActivity.this.submitting = false;
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // The flag is cleared before any result handling, so every response, good
                        // or bad, allows another attempt.
                        PublishData result = GsonUtil.fromJson(response, PublishData.class);
                        PublishActivity.this.submitting = false;

                        if (result == null) {
                            showToast3(ResourcesUtil.getString(PublishActivity.this, R.string.network_resp_error));
                            return;
                        }

                        // some error codes are shown by the shared result handler instead of a plain toast
                        switch (result.errno) {
                            // errno 0 means the post was accepted.
                            case 0:
                                onPublishSuccess(result);
                                break;

                            case ApiErrorCode.ERROR_ACCOUNT_FROZEN:
                                ResultSubscriber.showDialog(result.errmsg);
                                break;

                            case ApiErrorCode.ERROR_SERVER_BUSY:
                                ResultSubscriber.showToast(result.errmsg);
                                break;

                            case ApiErrorCode.ERROR_SESSION_EXPIRED:
                                ResultSubscriber.showMessage(result.errmsg);
                                break;

                            // Any other code shows the server's errmsg as a long toast.
                            default:
                                showToast3(result.errmsg);
                                break;
                        }
                    }
                });
    }

    /**
     * progress and max come straight from the upload task, and they are dropped when there is no
     * fragment.
     */
    private void onPublishProgress(int progress, int max) {
        if (this.contentFragment != null) {
            this.contentFragment.onPhotoMoved(progress, max);
        }
    }

    /**
     * Whatever auditMode holds, the reward check runs and the screen finishes after the success
     * toast.
     */
    private void onPublishSuccess(PublishData result) {
        ToastUtils.show(R.string.network_publish_success);

        if (result.result != null && result.result.auditMode != 0) {
            handleTaskReward(result);

            finish();
        } else {
            handleTaskReward(result);

            finish();
        }
    }

    /**
     * Posts a ScanTaskEvent of type 3 with message "taskReward" only when the task is not yet
     * marked successful, the reward is above zero and a jump URL is present. The task details
     * travel as JSON in the additional field. For example, rewardAmount 5 with isTaskSuccess false
     * and a non-empty URL posts the event, while rewardAmount 0 posts nothing.
     */
    private void handleTaskReward(PublishData result) {
        try {
            if (result != null && result.result != null) {
                if (!result.result.isTaskSuccess && result.result.rewardAmount > 0 && !TextUtils.isEmpty(result.result.appJumpTaskCoreUrl)) {
                    ScanTaskEvent scanTaskEvent = new ScanTaskEvent();
                    TaskReceiveResultData taskReceiveResultData = new TaskReceiveResultData();
                    taskReceiveResultData.setAppJumpTaskCoreUrl(result.result.appJumpTaskCoreUrl);
                    taskReceiveResultData.setRewardAmount(result.result.rewardAmount);
                    taskReceiveResultData.setTaskName(result.result.taskName);
                    taskReceiveResultData.setTaskSuccess(result.result.isTaskSuccess);
                    String additional = GsonUtil.toJson(taskReceiveResultData);
                    scanTaskEvent.setEventType(3);
                    scanTaskEvent.setEventMesg("taskReward");
                    scanTaskEvent.setAdditional(additional);
                    EventBus.getDefault().post(scanTaskEvent);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so onPublishSuccess still finishes the
            // screen.
            e.printStackTrace();
        }
    }

    /**
     * A long-duration toast used for network and server error messages.
     */
    private void showToast3(String tips) {
        SimpleToast.showLong(getContext(), tips);
    }

    /**
     * Called with the current selection, and opens the dialog that chooses where new images come
     * from.
     */
    @Override
    public void onImagesChanged(final ArrayList<SelectedImage> selectedImages) {
        showImageSourceDialog(selectedImages);
    }

    private void showImageSourceDialog(final ArrayList<SelectedImage> selectedImages) {
        (new ImageOptionsDialog(this, SelectPhotoOption.array(), (v, index) -> onImageSourceChosen(selectedImages, v, index))).show();
    }

    /**
     * Index 0 takes a camera photo into a new temporary URI. Any other index opens the
     * multi-picker with the already selected images and a limit that keeps the total at nine. For
     * example, 3 selected images leave room for 6 more.
     */
    private void onImageSourceChosen(final ArrayList selectedImages, NamedOption v, int index) {
        if (index == 0) {
            getTakePhoto().onPickFromCapture(TakePhotoUtils.createTempPhotoUri(BaseApp.getAppContext()));
            return;
        }

        final ArrayList<TImage> images = toTakePhotoImages(selectedImages);
        getTakePhoto().onPickMultiple(9 - images.size(), images);
    }

    /**
     * Unwraps the TImage of each SelectedImage, skipping null entries and entries without an
     * image; null or empty input gives an empty list.
     */
    private ArrayList<TImage> toTakePhotoImages(ArrayList<SelectedImage> selectedImages) {
        ArrayList<TImage> images = new ArrayList<>();

        if (selectedImages == null || selectedImages.isEmpty()) {
            return images;
        }

        for (SelectedImage image : selectedImages) {
            if (image != null && image.image != null) {
                images.add(image.image);
            }
        }
        return images;
    }

    /**
     * Opens the image browser in edit mode at the tapped position, with a postponed enter
     * transition and the tapped view as the shared element.
     */
    @Override
    public void onImageClick(View view, final ArrayList<SelectedImage> selectedImages, int position) {
        final ArrayList<TImage> images = toTakePhotoImages(selectedImages);
        getTakePhoto().onBrowserImagesWithTransitions(images, (new BrowserOptions()).selectedPosition(position).operateType(OperateType.Edit), (new ShareElementOptions()).postponedEnterTransition(true).shareElementsVisitor(() -> buildSharedElements(view, selectedImages, position)));
    }

    /**
     * Builds a one-item list that pairs the tapped view with the original path of the image at
     * position.
     */
    private static List buildSharedElements(View view, ArrayList selectedImages, int position) {
        List shared = new ArrayList();
        SharedElementHolder holder = new SharedElementHolder();
        holder.sharedElement = new SharedElement(view, ((SelectedImage) selectedImages.get(position)).image.getOriginalPath());
        shared.add(holder);
        return shared;
    }

    /**
     * Browser results go to onImageTaken, and take results go to onImagesSelected in takeSuccess.
     * Both are handed over only while the fragment is added and visible; otherwise the result
     * stops after the base class has handled it.
     */
    @Override
    public void browserSuccess(TResult result) {
        super.browserSuccess(result);

        if (contentFragment != null && contentFragment.isAdded() && contentFragment.isVisible()) {
            contentFragment.onImageTaken(result);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

        if (contentFragment != null && contentFragment.isAdded() && contentFragment.isVisible()) {
            contentFragment.onImagesSelected(result);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboardOnOutsideTouch(this, ev);

            return super.dispatchTouchEvent(ev);
        }

        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }

        return onTouchEvent(ev);
    }

    /**
     * The back key is consumed and routed through confirmLeave, so existing content brings up the
     * discard prompt; other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmLeave();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs on the main thread for each content change and enables publish only while the fragment
     * passes the Publish measure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishContentChanged(PublishContentChangedEvent event) {
        if (contentFragment == null || titleBar.getRightText() == null) {
            return;
        }

        titleBar.getRightText().setEnabled(contentFragment.hasContent(ContentMeasure.Publish));
    }

    /**
     * Removes the pending keyboard task and drops the EventBus registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiThreadUtils.removeCallbacks(titleRefreshTask);
        EventBus.getDefault().unregister(this);
    }
}
