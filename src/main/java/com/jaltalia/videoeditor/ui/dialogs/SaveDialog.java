/*
 * Offers a save-or-discard choice as a small popup anchored at a screen position given by the
 * caller. The constructor loads a font and builds the window but does not show it, so the caller
 * calls show(). Each choice is forwarded to the SaveOrDiscardListener set through
 * setSaveOrDiscardListener. The dialog then dismisses itself after any click it handles.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.utils.MyMessageBackGround;

public class SaveDialog extends Dialog implements View.OnClickListener {

    private Context context;
    Typeface typeface;

    public interface SaveOrDiscardListener {
        void onSave();
        void onDiscard();
    }

    SaveOrDiscardListener saveOrDiscardListener;

    /**
     * This can be set after construction. If it is null when a button is tapped, the click only
     * closes the dialog.
     */
    public void setSaveOrDiscardListener(SaveOrDiscardListener saveOrDiscardListener) {
        this.saveOrDiscardListener = saveOrDiscardListener;
    }

    /**
     * Window offsets in pixels. They are measured from the top-left corner because init sets
     * gravity to TOP|LEFT.
     */
    int positionX, positionY;

    public SaveDialog(Context context, int x, int y) {
        super(context);
        this.context = context;
        positionX = x;
        positionY = y;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "impact.ttf");
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike the other dialogs here, a touch outside cancels this one, which closes it without
        // calling either listener method.
        setCanceledOnTouchOutside(true);
        getWindow().getAttributes().windowAnimations = R.style.SelectDialogAnimation;
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // With TOP|LEFT gravity, x=120 and y=300 place the dialog's top-left corner 120 px right
        // of and 300 px below the screen's top-left.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = positionX;
        wmlp.y = positionY;
        Log.e("DIALOGPOSITION", "x=" + positionX + "," + "y=" + positionY);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.savedialoglayout);
        RelativeLayout rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        // The layout draws its own background with MyMessageBackGround, while the window
        // background behind it is made transparent above.
        rl_save.setBackgroundDrawable(new MyMessageBackGround(true));

        TextView save = (TextView) findViewById(R.id.buttonsave);
        TextView discard = (TextView) findViewById(R.id.buttondiscard);

        save.setOnClickListener(this);
        discard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonsave:
                if (saveOrDiscardListener != null) {
                    saveOrDiscardListener.onSave();
                }
                break;
            case R.id.buttondiscard:
                if (saveOrDiscardListener != null) {
                    saveOrDiscardListener.onDiscard();
                }
                break;
        }
        // This runs after the switch for every click delivered here, so the dialog closes once the
        // listener has returned.
        this.dismiss();
    }
}
