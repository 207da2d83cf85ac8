/*
 * Confirmation dialog that reuses the popup_third layout and, on yes, only calls the
 * TrimVideoDelete listener before closing; the deletion itself is left to whoever implements that
 * listener. The constructor both builds and shows it, and the listener is read at tap time.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.database.DataBaseHelper;

public class DeleteTrimVideo extends Dialog {
    DataBaseHelper dataBaseHelper;
    private Context context;
    TrimVideoDelete trimVideoDelete;

    public void setTrimVideoDelete(TrimVideoDelete trimVideoDelete) {
        this.trimVideoDelete = trimVideoDelete;
    }

    public interface TrimVideoDelete {
        void onDeleteTrim();
    }

    public DeleteTrimVideo(Context context) {
        super(context);
        this.context = context;
        // Showing happens inside init, so no separate show() call is needed.
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setContentView(R.layout.popup_third);
        dataBaseHelper = new DataBaseHelper(context);
        findViewById(R.id.text_logout_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, yes behaves exactly like cancel.
                if (trimVideoDelete != null) {
                    trimVideoDelete.onDeleteTrim();

                }
                dismiss();
            }
        });
        findViewById(R.id.text_logout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        show();
    }
}
