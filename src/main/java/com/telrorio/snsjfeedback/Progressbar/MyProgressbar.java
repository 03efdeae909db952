/*
 * A progress dialog with no title and a transparent background, built from the progress_dialog
 * layout. The class extends Dialog but forwards cancelability, showing and closing to a second
 * Dialog it owns, so these methods never show the superclass window itself.
 */
package com.telrorio.snsjfeedback.Progressbar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.telrorio.snsjfeedback.R;

public class MyProgressbar extends Dialog {

    private Dialog alertDialog;

    public MyProgressbar(Context context) {
        super(context);
        alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        alertDialog.setContentView(R.layout.progress_dialog);

    }

    @Override
    public void setCancelable(boolean flag) {
        alertDialog.setCancelable(flag);
    }

    @Override
    public void show() {
        alertDialog.show();
    }

    @Override
    public void hide() {
        // Hiding dismisses the inner dialog, exactly as dismiss does, instead of keeping it
        // hidden.
        alertDialog.dismiss();
    }

    @Override
    public void dismiss() {
        alertDialog.dismiss();
    }

    @Override
    public void cancel() {
        alertDialog.cancel();
    }
}
