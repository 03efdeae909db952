package com.telrorio.snsjfeedback.sweet_dialog;

import android.content.Context;

/**
 * The app's alert dialog: the library's SweetAlertDialog (its types, setTitleText, setContentText,
 * show), with the constructor the screens call.
 */
public class SweetAlertDialog extends cn.pedant.SweetAlert.SweetAlertDialog {

    public SweetAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }
}
