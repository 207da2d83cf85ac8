/*
 * Asks the user for an email address in a centred, untitled dialog and passes it back through a
 * listener. The constructor stores the user object and the listener, builds the window and shows
 * the dialog itself, so callers never call show(). On submit, a non-empty entry is written onto
 * the SocialUser before clickOngo runs, so the listener gets the updated object. An empty entry
 * opens a SelectItemDialog notice and leaves this dialog open for another try.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.social.SocialUser;

public class RequestEmailId extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Callback pair. Both methods receive this dialog, and clickOngo also receives the SocialUser
     * that was given to the constructor.
     */
    public interface RequestEmailDialogListner
    {
        void clickOngo(Dialog dialog, SocialUser socialUser);
        void clickOncancel(Dialog dialog);
    }
    RequestEmailDialogListner requestEmailDialogListner;
    EditText email;
    SocialUser socialUser;

    /**
     * socialUser and the listener may be null, because onClick checks each of them before use.
     */
    public RequestEmailId(Context context,SocialUser socialUser,RequestEmailDialogListner requestEmailDialogListner) {
        super(context);
        this.context = context;
        this.socialUser = socialUser;
        this.requestEmailDialogListner = requestEmailDialogListner;

        // init must run after the fields are assigned, because it ends with show() and the buttons
        // can be tapped from then on.
        init();
    }

    private void init() {
        // requestWindowFeature has to run before the setContentView call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside does not close the dialog, so the two buttons are its way out.
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().windowAnimations = R.style.SelectDialogAnimation;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setContentView(R.layout.requestemaillayout);
               email = (EditText) this.findViewById(R.id.email);
        Button submitButton = (Button) findViewById(R.id.submitbutton);
        Button cancelButton = (Button) findViewById(R.id.cancelbutton);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View view) {
        switch ((view.getId())) {
            case R.id.submitbutton:
                // The text is used as typed, so an entry of only spaces counts as non-empty and
                // passes the check below.
                String emailId = email.getText().toString();

                if (emailId!=null && !emailId.isEmpty()) {
                    if(socialUser != null)
                    {
                        socialUser.setEmailId(emailId);
                    }
                    if(requestEmailDialogListner != null)
                    {
                        // The listener runs while the dialog is still showing, and dismiss follows
                        // it.
                        requestEmailDialogListner.clickOngo(RequestEmailId.this,socialUser);
                    }
                    this.dismiss();
                } else {
                    // On a failed check this dialog stays open under the notice, so the user can
                    // correct the entry.
                    SelectItemDialog selectItemDialog = new SelectItemDialog(context,"fill the field");
                            selectItemDialog.show();
                }
                break;
            case R.id.cancelbutton:
                if(requestEmailDialogListner != null)
                {
                    requestEmailDialogListner.clickOncancel(RequestEmailId.this);
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
