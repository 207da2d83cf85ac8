/*
 * A small popup dialog that offers camera, gallery and video choices and is placed at screen
 * coordinates given to the constructor. The constructor stores the position and loads the
 * typeface. onCreate builds the window and wires the three text views to this dialog's own click
 * handler. A click calls the matching OnAddMedia callback, if one has been set, and then always
 * dismisses the dialog. setOnAddMedia can be called at any time before the user clicks.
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

public class AddMediaDialog extends Dialog implements View.OnClickListener {

    private Context context;
    Typeface typeface;
    TextView camerea,gallery,video;

    int positionX;
    int positionY;

    public interface OnAddMedia{
        void onClickCamera();
        void onClickGallery();
        void onClickVideo();
    }

    OnAddMedia onAddMedia;

    public void setOnAddMedia(OnAddMedia onAddMedia) {
        this.onAddMedia = onAddMedia;
    }



    /**
     * The typeface is loaded from assets on each construction, so a missing font file fails here,
     * before the dialog is ever shown.
     */
    public AddMediaDialog(Context context,int positionX,int positionY) {
        super(context);
        this.context = context;
        this.positionX=positionX;
        this.positionY=positionY;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "impact.ttf");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Android requires window features to be requested before setContentView, so this call has
        // to stay ahead of the layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);

        getWindow().getAttributes().windowAnimations = R.style.SelectDialogAnimation;
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner of the screen rather
        // than from the centre: x=100, y=200 puts the dialog's corner 100 px right and 200 px
        // down.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = positionX;   //x position
        wmlp.y = positionY;

        Log.e("DIALOGPOSITION","x="+positionX+",y="+positionY);
        // The window is made transparent so that only the custom drawable on the layout's root
        // shows as the dialog's outline.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.addmediadialoglayout);
        RelativeLayout rl_mediadialog= (RelativeLayout) findViewById(R.id. rl_mediadialog);
        rl_mediadialog.setBackgroundDrawable(new MyMessageBackGround(true));
        camerea= (TextView) findViewById(R.id.camera);
        gallery= (TextView) findViewById(R.id.gallery);
        video= (TextView) findViewById(R.id.video);
        camerea.setTypeface(typeface);
        gallery.setTypeface(typeface);
        video.setTypeface(typeface);

        video.setOnClickListener(this);
        camerea.setOnClickListener(this);
        gallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera:
                if (onAddMedia != null) {
                    onAddMedia.onClickCamera();
                }
                break;

            case R.id.gallery:
                if (onAddMedia != null) {
                    onAddMedia.onClickGallery();
                }
                break;

            case R.id.video:
                if (onAddMedia != null) {
                    onAddMedia.onClickVideo();
                }
                break;

        }
        // This runs after every click, even when no listener is set or the view id matches no
        // case.
        dismiss();
    }
}
