/*
 * Builds a transition options Bundle from the shared elements that a ShareElementOptions exposes.
 * It reads the holder list from the options' provider, copies each holder's sharedElement into an
 * array in list order, and passes that array to SharedElementCompat.makeOptions with the activity.
 * A null options, provider or list, or an empty list, yields null.
 */
package org.devio.takephoto.uitl;

import android.app.Activity;
import android.os.Bundle;

import com.darsh.multipleimageselect.models.ShareElementOptions;
import com.jalnedor.shareelement.SharedElement;
import com.jalnedor.shareelement.SharedElementHolder;
import com.jalnedor.shareelement.ShareElementsProvider;
import com.jalnedor.shareelement.compat.SharedElementCompat;

import java.util.List;

public class BundleUtils {
    public static Bundle getBrowserBundleData(Activity activity,
                                              ShareElementOptions options) {
        if (options == null) {
            return null;
        }
        // Stays null when the options carry no provider.
        Bundle bundle = null;
        ShareElementsProvider visitor = options.getShareElementsVisitor();
        if (visitor != null) {
            List<SharedElementHolder> sharedElementHolderList = visitor
                    .getShareElements();
            if (sharedElementHolderList == null) {
                return null;
            }
            // The array is sized from the list, so slot i takes the element of holder i; an empty
            // list gives a zero-length array.
            SharedElement[] sharedElements = new SharedElement[sharedElementHolderList
                    .size()];
            for (int i = 0; i < sharedElementHolderList.size(); i++) {
                SharedElementHolder elementHolder = sharedElementHolderList
                        .get(i);
                sharedElements[i] = elementHolder.sharedElement;
            }
            // An empty list skips makeOptions, so the method returns null rather than options
            // built from no elements.
            if (sharedElementHolderList != null
                    && !sharedElementHolderList.isEmpty()) {
                bundle = SharedElementCompat.makeOptions(activity,
                        sharedElements);
            }
        }
        return bundle;
    }
}
