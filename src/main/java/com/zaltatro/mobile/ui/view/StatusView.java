/*
 * A TextView whose drawable state carries one custom attribute picked by an integer status code,
 * letting state-list resources style it per status. The code comes from XML attribute index 3 or
 * from setStatus, the Status enum maps it to its attribute, and onCreateDrawableState merges that
 * attribute in whenever the drawable state is rebuilt.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class StatusView extends TextView {
    /**
     * Starts at STATUS_NORMAL, so an XML value of normal, or none, causes no state refresh in the
     * constructor.
     */
    private int status = STATUS_NORMAL;


    public StatusView(Context context) {
        this(context,null);
    }

    public StatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public StatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusView);
        if(typedArray != null) {
            this.setStatus(typedArray.getInt(3,STATUS_NORMAL));
            typedArray.recycle();
        }
    }

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_SERIOUS = 1;
    public static final int STATUS_SOS = 2;

    public static final int[] defaultStateAttrs = new int[]{R.attr.status_normal};
    public static final int[] normalStateAttrs = new int[]{R.attr.status_normal};
    public static final int[] seriousStateAttrs = new int[]{R.attr.status_serious};
    public static final int[] sosStateAttrs = new int[]{R.attr.status_sos};

    public enum Status {
        Normal(STATUS_NORMAL,normalStateAttrs),
        Serious(STATUS_SERIOUS,seriousStateAttrs),
        SOS(STATUS_SOS,sosStateAttrs);

        Status(int status ,int[]attrs){
            this.status=status;
            this.attrs=attrs;
        }

        private int  status;
        private int[] attrs;


        public int getCode(){
            return this.status;
        }

        public int[]getStateAttrs(){
            return this.attrs;
        }

        /**
         * Linear search over the three constants; an unknown code such as 5 returns null, and the
         * view then gets no custom state.
         */
        public static Status fromCode(int status) {
            for (Status s : values()) {
                if (s.status == status) {
                    return s;
                }
            }
            return null;
        }
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        // The state is rebuilt only on a real change; setting the current code again is a no-op.
        if(this.getStatus() != status) {
            this.status = status;
            refreshState();
        }
    }

    private void refreshState() {
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested because each state array holds exactly one attribute, which
        // mergeDrawableStates writes into it.
        final int[] states = super.onCreateDrawableState(extraSpace + 1);
        final Status status = Status.fromCode(this.getStatus());
        if(status != null){
            mergeDrawableStates(states,status.getStateAttrs());
        }
        return states;
    }
}
