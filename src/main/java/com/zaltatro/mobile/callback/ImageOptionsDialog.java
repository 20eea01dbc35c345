/*
 * Shows a list of named options in a dialog and reports the one tapped. The constructor stores the
 * options and attaches an adapter that writes each option's getName() into a recycled row. On a
 * row tap it dismisses the dialog before passing the option and its position to the listener.
 */
package com.zaltatro.mobile.callback;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.mobile.common.R;

import java.util.List;

/**
 * 通用图片选择对话框
 *
 */
public class ImageOptionsDialog extends Dialog {
    public ImageOptionsDialog(Context context, List<NamedOption> options, OptionSelectListener listener) {
        super(context);
        setContentView(R.layout.dialog_select_image_options);

        optionList=findViewById(R.id.imageOptions);
        // Options must be assigned before the adapter is attached, because the adapter reads them
        // for the count and the row text.
        this.options=options;
        optionList.setAdapter(new OptionAdapter());
        // Dismissal happens before the callback; with a null listener the tap only closes the
        // dialog.
        optionList.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();

            if(listener != null){
                listener.onOptionSelected(options.get(position),position);
            }
        });
    }

    ListView optionList;
    private List<NamedOption>options;

    private class OptionAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the option's name rather than the option object; item ids are simply the row
            // positions.
            return getOptionName(position);
        }

        @Override
        public long getItemId(int position) { return position; }

        public String getOptionName(int position){
            return options.get(position).getName();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(null == convertView){
                // Inflating without a parent drops the root's layout params, so MATCH_PARENT width
                // and WRAP_CONTENT height are set explicitly. Recycled rows keep their params and
                // only get new text.
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_select_image_option,null);
                convertView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView name=convertView.findViewById(R.id.optionName);
            name.setText(getOptionName(position));
            return convertView;
        }
    }

    public interface OptionSelectListener{
        void onOptionSelected(NamedOption option, int which);
    }
}
