package com.jaltalia.videoeditor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.squareup.picasso.Picasso;
import com.jaltalia.videoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/* This dialog is used when insertion of the Logo in the Video */
/* call_back=onImageInsert passes the uri, the display duration in seconds and the chosen size of the image */

/* call_back=onVideoInsert used when video have to display on the screen*/

/* and call_back=onPosterInsert is used when insertation of poster takes place in the video*/


/*call_back=onPosterInsert this method pass uri as well as duration of the poster displayed */

public class ImageViewFinalDialog extends Dialog implements View.OnClickListener {

    private ImageView imageView;
    private Button cancelbutton, submitbutton;
    private Spinner sizeSpinner, durationspinner;

    Context context;
    String imageUri;
    boolean video, poster;
    Typeface typeface;

    // difining call backs for insertation
    public interface OnInsertImage {
        /**
         * The size passed here is the size spinner value times 10, as computed in onClick.
         */
        void onImageInsert(String uri, int seconds, int size);

        void onPosterInsert(String uri, int seconds);

        void onVideoInsert(String uri, int seconds, int size);


    }

    /**
     * 0 means no duration has been chosen yet; onClick rejects it.
     */
    int durationSeconds = 0;

    int imageSize = 0;

    /* declaring call back variable*/
    OnInsertImage onInsertImage;

    public void setOnInsertImage(OnInsertImage onInsertImage) {
        this.onInsertImage = onInsertImage;
    }

    /**
     * The video flag chooses a video thumbnail instead of loading the file with Picasso; the
     * poster flag hides the size spinner and allows the poster callback. createFromAsset throws if
     * "impact.ttf" is missing from assets.
     */
    public ImageViewFinalDialog(Context context, String imageUri, boolean video, boolean poster) {

        super(context);
        this.context = context;
        this.imageUri = imageUri;

        /* video= true shows that The Showing view should be video and  video is inserted*/
        this.video = video;
        this.poster = poster;

        typeface = Typeface.createFromAsset(context.getAssets(), "impact.ttf");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

    }

    private void init() {
        // This must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().windowAnimations = R.style.SelectDialogAnimation;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.imageviewdialogonactivitylayout);


        imageView = findViewById(R.id.finalimage);
        /*  that is used for when the last view is image then this block is executed and showed the image in the view*/
        if (!video) {
            // imageUri is treated as a local file path here; if loading fails, the launcher icon
            // is shown.
            Picasso.with(context).load(new File(imageUri)).error(R.mipmap.ic_launcher).into(imageView);

        } else {

            /*else this block is executed and showed the video thumbnail in the imageview*/
            Bitmap bitmap = getThumbVideo(imageUri);

            // ThumbnailUtils returns null when no frame can be read, which leaves the ImageView
            // empty.
            imageView.setImageBitmap(bitmap);

        }
        Log.e("IMAGEURI", imageUri + "");


        cancelbutton = findViewById(R.id.cancelbutton);
        submitbutton = findViewById(R.id.submitbutton);

        cancelbutton.setTypeface(typeface);
        submitbutton.setTypeface(typeface);

        durationspinner = findViewById(R.id.duration);

        sizeSpinner = findViewById(R.id.imagesize);

        cancelbutton.setOnClickListener(this);
        submitbutton.setOnClickListener(this);


        // A poster takes only a uri and a duration, so the size spinner is hidden.
        if (poster) {
            sizeSpinner.setVisibility(View.GONE);

        }

        List<String> duration, sizeLabels;
        duration = new ArrayList<>();
        sizeLabels = new ArrayList<>();


        // for loop for choosing duration for video
        for (int i = 0; i <= 30; i++) {

            // Index 0 is a placeholder, so each list index equals its seconds value: 31 entries
            // covering 1 to 30 seconds.
            if (i == 0)
                duration.add("Seconds   ");

            else
                duration.add(i + "Sec");


        }


        // for loop  for image size
        for (int i = 0; i <= 100; i++) {

            // Index 0 is a placeholder, so indexes 1 to 100 match the shown size values.
            if (i == 0)
                sizeLabels.add("Size   ");

            else
                sizeLabels.add(i + "size");


        }


        ArrayAdapter<String> durationAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, duration);
        ArrayAdapter<String> imageAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, sizeLabels);

        durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        imageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        sizeSpinner.setAdapter(imageAdapter);
        durationspinner.setAdapter(durationAdapter);


        durationspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position equals seconds, and the placeholder at 0 leaves it at 0. For example,
                // "5Sec" gives 5.
                durationSeconds = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position equals size, and the placeholder at 0 leaves it at 0. onClick then
                // multiplies by 10, so "5size" passes 50.
                imageSize = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.submitbutton:


                // if the second ==0 but it is poster block  is executed and interface is passed with insertPoster method and with uri an duration to the view
                if (durationSeconds == 0 || imageSize == 0) {
                    if (durationSeconds != 0 && poster && onInsertImage != null) {
                        onInsertImage.onPosterInsert(imageUri, durationSeconds);
                        dismiss();
                        return;
                    }
                    SelectItemDialog dialog = new SelectItemDialog(context, "Please Select a Item?");
                    dialog.show();

                }

                // otherwise the image or the video is inserted with the chosen duration and size
                else {

                    if (onInsertImage != null && !video) {
                        // The chosen size is scaled by 10 before it is passed.
                        onInsertImage.onImageInsert(imageUri, durationSeconds, imageSize * 10);
                    } else
                        onInsertImage.onVideoInsert(imageUri, durationSeconds, imageSize * 10);

                    dismiss();
                }
                break;

            case R.id.cancelbutton:
                dismiss();
        }


    }


    /**
     * MINI_KIND asks for a small thumbnail; the result is null if the file cannot be decoded.
     */
    public Bitmap getThumbVideo(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }


}
