/*
 * Holds the inflated ui_alert_dialog view and fills in its title, message, custom content, icon,
 * check box and up to three buttons. Builder gathers these settings in public fields. Its apply
 * method pushes each setting that was given into an AlertController, handing the DialogCallbacks
 * to each button listener first, and getView exposes the filled view. Parts that are never set
 * keep the visibility the layout gives them, except the icon area, whose visibility apply always
 * sets.
 */
package com.mitador.ui.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.ui.R;

/**
 * AlertDialog 视图及内容的管理类.
 */
public class AlertController {

    private View view;
    private CheckBox checkBox;
    private FrameLayout contentContainer;
    private TextView messageView;
    private TextView titleView;
    private ImageView iconView;
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;
    private LinearLayout checkboxLayout;

    /**
     * Inflates without a parent and looks up every child view at once, so all setters may be
     * called right after construction.
     */
    public AlertController(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.ui_alert_dialog, null);
        findViews();
    }

    public View getView() {
        return view;
    }

    /**
     * Titles longer than 12 characters keep the first 12 and get an appended ellipsis: a
     * 15-character title shows 12 characters plus "...", while a 12-character title is shown
     * unchanged.
     */
    public void setTitle(CharSequence title) {
        // 标题超过12个字出省略号
        titleView.setVisibility(View.VISIBLE);
        if(title.length() > 12) {
            titleView.setText(title.subSequence(0, 12));
            titleView.append("...");
        }else {
            titleView.setText(title);
        }
    }

    public void setMessage(CharSequence message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    /**
     * Replaces any earlier custom view, so the container holds at most one child.
     */
    public void setCustomView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view);
        contentContainer.setVisibility(View.VISIBLE);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * The listener is attached even when hasCheckBox is false, and it receives every later change
     * of the checked state.
     */
    public void setCheckBox(boolean hasCheckBox, final DialogCallbacks.DialogCheckedListener listener) {
        checkboxLayout.setVisibility(hasCheckBox ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                listener.onChecked(checked);
            }
        });
    }
    
    /**
     * Maps the type to a dialog icon drawable, falling back to the info icon for any unmapped
     * value, then sets it through setIconResource.
     */
    public void setIconType(IconType iconType){
    	int iconRes = R.drawable.ui_dialog_icon_info;
    	switch (iconType) {
		case INFO:
			iconRes = R.drawable.ui_dialog_icon_info;
			break;
		case ADDRESS:
			iconRes = R.drawable.ui_dialog_icon_address;
			break;
		default:
			iconRes = R.drawable.ui_dialog_icon_info;
		}
    	setIconResource(iconRes);
    }

    /**
     * Icon区域是否显示, 默认是隐藏,
     */
    public void setIconVisible(boolean visible){
    	iconView.setVisibility(visible?View.VISIBLE:View.GONE);
    }
    
    /**
     * Icon choices accepted by setIconType.
     */
    public enum IconType{
    	INFO,ADDRESS
    }

    private void findViews() {
        positiveButton = (Button) view.findViewById(R.id.button_positive);
        negativeButton = (Button) view.findViewById(R.id.button_negative);
        neutralButton = (Button) view.findViewById(R.id.button_neutral);

        iconView = (ImageView) view.findViewById(R.id.image_icon);
        titleView = (TextView) view.findViewById(R.id.text_title);
        messageView = (TextView) view.findViewById(R.id.text_message);
        contentContainer = (FrameLayout) view.findViewById(R.id.content_view);

        checkboxLayout = (LinearLayout) view.findViewById(R.id.checkbox_layout);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
    }

    /**
     * Makes the chosen button visible and wires its text and click listener; any id other than the
     * three DialogInterface button constants throws IllegalArgumentException.
     */
    public void setButton(
            int whichButton, 
            CharSequence text, 
            View.OnClickListener listener
            ) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(text);
                positiveButton.setOnClickListener(listener);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(text);
                negativeButton.setOnClickListener(listener);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                neutralButton.setVisibility(View.VISIBLE);
                neutralButton.setText(text);
                neutralButton.setOnClickListener(listener);
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Plain holder of dialog settings in public fields; cancelable starts true and the inflater
     * comes from the context's layout inflater service.
     */
    public static class Builder {

        public final Context context;
        public final LayoutInflater inflater;
        
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public CharSequence neutralText;
        
        public View customView;
        public Drawable icon;
        public int iconResource = 0;
        public boolean checkBoxChecked = false;
        
        public boolean cancelable;

        public DialogCallbacks.DialogCheckedListener checkBoxListener;
        public boolean hasCheckBox;

        public DialogCallbacks.DialogButtonListener positiveListener;
        public DialogCallbacks.DialogButtonListener negativeListener;
        public DialogCallbacks.DialogButtonListener neutralListener;
        public DialogCallbacks.DialogCancelListener cancelListener;
        public DialogCallbacks.DialogDismissListener dismissListener;

        public IconType  iconType ;

        public Builder(Context context) {
            this.context = context;
            this.cancelable = true;
            
            this.inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Each setting is applied only when it was given, so unset parts keep the layout defaults.
         */
        public void apply(DialogCallbacks callbacks, AlertController alertController) {

            if (title != null) {
                alertController.setTitle(title);
            }
            if (message != null) {
                alertController.setMessage(message);
            }
            if (customView != null) {
                alertController.setCustomView(customView);
            }
            // The icon sources are applied in the order drawable, resource, type, and each call
            // replaces the image, so when all three are set the iconType image is the one shown.
            if (icon != null) {
                alertController.setIcon(icon);
            }
            if (iconResource > 0) {
                alertController.setIconResource(iconResource);
            }
            if(iconType != null) {
            	alertController.setIconType(iconType);
            }
            // The icon area shows only when at least one icon source was given.
            alertController.setIconVisible(icon != null || iconResource > 0 || iconType != null);
            // The initial checked state is set before setCheckBox attaches the listener, so on a
            // controller with no listener yet, restoring it notifies nobody.
            alertController.checkBox.setChecked(checkBoxChecked);
            // The check box row is made visible only when a listener is also given.
            if (hasCheckBox && checkBoxListener != null) {
                alertController.setCheckBox(hasCheckBox, checkBoxListener);
            }
            // A button appears only when its text is set; its listener, possibly null, first gets
            // the callbacks through setDialog.
            if (positiveText != null) {
                if (positiveListener != null) {
                    positiveListener.setDialog(callbacks);
                }
                alertController.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                if (negativeListener != null) {
                    negativeListener.setDialog(callbacks);
                }
                alertController.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (neutralText != null) {
                if (neutralListener != null) {
                    neutralListener.setDialog(callbacks);
                }
                alertController.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener);
            }
        }
    }
}
