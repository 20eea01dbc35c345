/*
 * Builds and shows a bottom-anchored, screen-wide option sheet. Builder collects a title, item
 * strings, a cancelable flag and a selection listener. Its show() inflates the layout, adds one
 * row per item and sizes the scroll area on the first layout pass, then wraps the view in an
 * ActionSheet and shows it. The ActionSheet owns the Dialog and only guards show and dismiss. Row
 * and title clicks reach the sheet through the Builder's sheet field, which is set only after the
 * listeners are attached.
 */
package com.zaltatro.mobile.callback;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.utils.DisplayUtil;

public class ActionSheet {
    private Dialog dialog;

    /**
     * With a null context the constructor returns early and dialog stays null, so show() and
     * dismiss() on that instance do nothing. The two flags separately control back-press
     * cancellation and touch-outside cancellation.
     */
    private ActionSheet(Context context, View dialogContent, boolean isCanceledBack, boolean isCanceledOutside) {

        if (context == null) {
            return;
        }

        // Dialog对象
        dialog = new Dialog(context, R.style.BottomPopupDialog);
        dialog.setContentView(dialogContent);
        dialog.setCancelable(isCanceledBack);
        dialog.setCanceledOnTouchOutside(isCanceledOutside);

        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            // Width is taken from the first element of DisplayUtil.getScreenSize(), so the sheet
            // spans the full screen width, and gravity pins it to the bottom edge.
            int[] screenSize = DisplayUtil.getScreenSize();
            lp.width = screenSize[0];

            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.BottomPopupDialogAnim);
        }

    }

    public void dismiss() {
        // Dismisses only while showing, so repeated calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        // Skips the call when already showing, so a second show() does not show it again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String[] items;
        private boolean cancelable = true;
        private OnSelectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Resolves the string resource through the Builder's context, so that context must be
         * non-null here.
         */
        public Builder setTitle(int resid) {
            return setTitle(context.getString(resid));
        }

        /**
         * The varargs array is stored as passed; null or empty means no option rows are added.
         */
        public Builder setItems(String... items) {
            this.items = items;
            return this;
        }

        public Builder setListener(OnSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The click listeners read this field at tap time, not when they are created. It is
         * assigned at the end of show(), after all listeners exist.
         */
        ActionSheet sheet = null;

        public ActionSheet show() {
            View view = View.inflate(context, R.layout.dialog_action_sheet, null);

            final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll_layout);
            final LinearLayout layout = (LinearLayout) view.findViewById(R.id.llay_other);
            TextView textView = (TextView) view.findViewById(R.id.txt_cancel);
            // The title text goes into the txt_cancel view, and tapping that view dismisses the
            // sheet without calling the listener.
            textView.setText(title);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sheet != null) {
                        sheet.dismiss();
                    }
                }
            });

            if (items != null && items.length != 0) {
                // 动态添加选项
                for (int i = 0; i < items.length; i++) {
                    TextView vItem = new TextView(context);

                    vItem.setText(items[i]);

                    // Each row is 57dp tall with a 1dp top margin, converted to pixels with the
                    // application context.
                    int padding = DisplayUtils.dp2px(AppEnvironment.getAppContext(), 57.0f);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, padding);

                    int padding1 = DisplayUtils.dp2px(AppEnvironment.getAppContext(), 1.0f);
                    lp.topMargin = padding1;

                    vItem.setLayoutParams(lp);
                    vItem.setTextColor(AppEnvironment.getAppContext().getResources().getColor(R.color.dialog_action_sheet_text_color));
                    vItem.setTextSize(16);
                    vItem.setGravity(Gravity.CENTER);

                    int backgroundRes = getItemBackground(items, i);
                    vItem.setBackgroundResource(backgroundRes);

                    // Copying i into a final local gives each anonymous listener its own row
                    // position.
                    final int index = i;

                    vItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is called before dismissing; a null listener just
                            // closes the sheet.
                            if (listener != null) {
                                listener.onSelect(index);
                            }

                            if (sheet != null) {
                                sheet.dismiss();
                            }
                        }
                    });

                    layout.addView(vItem);
                }

                // After the first layout pass the scroll area gets an explicit height of at most
                // ten rows, measured from the first row's height. For example, 4 rows of 150px
                // give 600px, while 14 rows give 1500px and the rest scroll.
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int childCount = layout.getChildCount();
                        int height = 0;
                        if (childCount != 0) {
                            View firstView = layout.getChildAt(0);
                            int itemHeight = firstView.getHeight();
                            if (childCount <= 10) {
                                height = itemHeight * childCount;
                            } else {
                                height = itemHeight * 10;
                            }
                        }
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

                        scrollView.setLayoutParams(lp);

                        // Removing itself keeps the height from being recomputed on every later
                        // layout pass.
                        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    }
                });
            }

            // The single cancelable setting drives both back-press and touch-outside cancellation.
            sheet = new ActionSheet(context, view, cancelable, cancelable);
            sheet.show();
            return sheet;
        }

        /**
         * Picks a row background by position. A lone item gets the bottom drawable. Otherwise the
         * first row gets the title drawable, the last row gets the bottom-item drawable and middle
         * rows get plain white. For 3 items: 0 gets title, 1 gets white, 2 gets bottom-item. The
         * single-item check must come first, or position 0 would take the title drawable.
         */
        int getItemBackground(String[] items, int position) {
            if (items.length == 1) {  //只有一个item
                return R.drawable.dw_nav_app_bottom_bkg;
            }

            if (position == 0) {  //第一个item
                return R.drawable.dw_nav_app_title_bkg;

            }

            if (position == items.length - 1) {  //最后一个item
                return R.drawable.dw_nav_app_item_bottom_bkg;
            }

            return R.color.white;
        }
    }
}
