/*
 * Abstract LinearLayout base for address views that keeps the current AddressData and an
 * AddressDetailController callback for subclasses, and exposes the route entity held by that
 * address; the three constructors only forward to LinearLayout.
 */
package com.zaltatro.mobile.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.mobile.map.model.AddressData;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;

public abstract class AbstractAddressView extends LinearLayout {

    /**
     * Only read in this class; a subclass must assign it, and until then getCalculateRouteEntity
     * returns null.
     */
    protected AddressData addressData;

    /**
     * Stays null until setAddressDetailController is called, so code that invokes the callbacks
     * must expect null.
     */
    protected AddressDetailController addressDetailController;

    public void setAddressDetailController(AddressDetailController addressDetailController){
        this.addressDetailController = addressDetailController;
    }

    public AbstractAddressView(Context context) {
        super(context);
    }

    public AbstractAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected CalculateRouteEntity getCalculateRouteEntity(){
        if(addressData == null){
            return null;
        }

        CalculateRouteEntity calculateRouteEntity = addressData.getCalculateRouteEntity();

        return calculateRouteEntity;
    }

    public interface AddressDetailController{

        void onCancel();

        void onAddressChanged(AddressData addressData);

        void onAddressSelected(AddressData addressData);
    }

}
