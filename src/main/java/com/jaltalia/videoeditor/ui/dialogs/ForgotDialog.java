/*
 * Asks for an email address and sends it through ForgotPasswordApi, which reports back through the
 * three listener methods; each shows the server message or error text as a long Toast. The static
 * show is the entry point: the constructor alone skips init and leaves the dialog without content
 * or handlers. The dialog stays open after every reply; cancel closes it.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.models.ForgotPasswordModel;
import com.jaltalia.videoeditor.retrofits.api.ForgotPasswordApi;

public class ForgotDialog extends Dialog implements
        ForgotPasswordApi.OnForgotPasswordApiListener {


    ForgotPasswordApi forgotPasswordApi;
    private TextView textCancel, textSend;

    public static void show(Context context) {
        ForgotDialog forgotDialog = new ForgotDialog(context);
        forgotDialog.init();
        forgotDialog.show();
    }

    public ForgotDialog(Context context) {
        super(context);
    }

    private void init() {
        // Passing this makes the dialog the callback target for the request started by send.
        forgotPasswordApi = new ForgotPasswordApi(this);
        // It must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.popup_forgotpassword);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final EditText edt_ForgotPassword = (EditText) findViewById(R.id.edt_ForgotPassword);

        findViewById(R.id.text_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed but not checked, so an empty address is still handed to connect.
                String email = edt_ForgotPassword.getText().toString().trim();
                forgotPasswordApi.connect(email);
            }
        });

        findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        show();
    }

    /**
     * Success and failure both show the message carried by the model; only the exception path
     * shows a raw error string.
     */
    @Override
    public void onForgotPasswordApiSuccess(ForgotPasswordModel forgotPasswordModel) {
        Toast.makeText(getContext(), forgotPasswordModel.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onForgotPasswordApiFailure(ForgotPasswordModel forgotPasswordModel) {
        Toast.makeText(getContext(), forgotPasswordModel.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onForgotPasswordApiException(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }
}
