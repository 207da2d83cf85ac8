/*
 * Shows a small popup at a given screen position that offers camera and gallery choices for adding
 * a poster, and passes the tapped choice to the host through the OnAddPoster callback. The
 * constructor stores the position and loads the font, and onCreate then runs init, which places
 * the window, inflates the layout and wires the click listeners. Any tap on an option closes the
 * popup once the callback has run.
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

public class InsertPosterDialog extends Dialog implements View.OnClickListener {

    private Context context;
    TextView camerea, gallery, video;
    /* setXY of position of media dialog  and onAddPoster callback*/
    int positionX, positionY;
    Typeface typeface;

    /**
     * The host decides what each choice does; setOnAddPoster must be called before the user taps,
     * otherwise the choice is dropped while the popup still closes.
     */
    public interface OnAddPoster {
        void onClickCamera();

        void onClickGallery();
    }

    OnAddPoster onAddPoster;

    public void setOnAddPoster(OnAddPoster onAddPoster) {
        this.onAddPoster = onAddPoster;
    }


    public InsertPosterDialog(Context context, int positionX, int positionY) {
        super(context);
        this.context = context;
        this.positionX = positionX;
        this.positionY = positionY;
        typeface = Typeface.createFromAsset(context.getAssets(), "impact.ttf");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        /*declaring style and screen configuration of dialog*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);

        /*setting dialog animation*/
        getWindow().getAttributes().windowAnimations = R.style.SelectDialogAnimation;

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // With TOP | LEFT gravity the x and y values are offsets from the top-left corner, so
        // x=120, y=300 places the popup 120 px right of and 300 px below that corner.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = positionX;
        wmlp.y = positionY;


        Log.e("DIALOGPOSITION", "x=" + positionX + "," + "y=" + positionY);


        /*making background transparent*/
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        /*linking xml file to dialog layout*/
        setContentView(R.layout.addmediadialoglayout);

        RelativeLayout rl_mediadialog = findViewById(R.id.rl_mediadialog);
        rl_mediadialog.setBackgroundDrawable(new MyMessageBackGround(true));

        camerea = findViewById(R.id.camera);

        gallery = findViewById(R.id.gallery);

        video = findViewById(R.id.video);

        camerea.setTypeface(typeface);
        gallery.setTypeface(typeface);
        video.setTypeface(typeface);

        video.setOnClickListener(this);
        camerea.setOnClickListener(this);
        gallery.setOnClickListener(this);

        // The video option gets a listener but is hidden, so only camera and gallery can be
        // tapped, and onClick has no case for it.
        video.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.camera:
                if (onAddPoster != null)
                    onAddPoster.onClickCamera();
                break;
            case R.id.gallery:
                if (onAddPoster != null)
                    onAddPoster.onClickGallery();
                break;
        }
        // Runs after the switch for every click, including when no callback is set.
        dismiss();


    }

}
