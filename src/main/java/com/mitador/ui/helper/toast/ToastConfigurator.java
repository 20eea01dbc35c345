/*
 * Declares a single callback, configure, that receives a Toast object.
 */
package com.mitador.ui.helper.toast;

import android.widget.Toast;

public interface ToastConfigurator {
    void configure(Toast toast);
}
