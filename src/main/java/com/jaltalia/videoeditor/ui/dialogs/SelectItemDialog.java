/*
 * Shows one message with an OK button in a centred, untitled dialog. The constructor sets the text
 * and calls show() itself, so the notice appears as soon as it is constructed. The other dialogs
 * here use it for validation and upgrade prompts.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;

public class SelectItemDialog extends Dialog {
    private Context context;

    public SelectItemDialog(Context context,String message) {
        super(context);
        this.context = context;
        init(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    private void init(String message) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches do not dismiss the notice, so the OK listener below is how it closes.
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().windowAnimations = R.style.SelectDialogAnimation;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setContentView(R.layout.selectitemlayout);
        final TextView text = (TextView) this.findViewById(R.id.message);
        // The message is set before show() runs, so it is already in place when the dialog
        // appears.
        text.setText(message);
        TextView ok = (TextView) this.findViewById(R.id.text_logout_Ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectItemDialog.this.dismiss();
            }
        });
        show();
    }
}
