/*
 * Dismisses the pay screen's notice dialog and does nothing else, whatever button index arrives,
 * so the pay screen stays as it was.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.content.DialogInterface;

/**
 * The one button of the pay screen's notice: closes the notice, leaving the user on the pay
 * screen to try again.
 */
class DialogConfirmListener implements DialogInterface.OnClickListener {

    /**
     * @param activity the pay screen the notice shows on, which stays open
     */
    DialogConfirmListener(PayMethodActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
