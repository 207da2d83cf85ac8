/*
 * Asks the user to confirm deleting one stored video record and, on yes, removes database rows
 * matching the given path and video type before notifying an optional OnDeleteVideo listener. The
 * constructor builds and shows the dialog at once, so the caller attaches the listener afterwards;
 * that works because the listener is read only when yes is tapped.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.VideoPath;

public class DeleteITemDialog extends Dialog {


    DataBaseHelper dataBaseHelper;
    private TextView textLogoutcancel, textLogoutyes;
    private Context context;
    private String path = "";
    VideoPath.VideoType videoType;
    OnDeleteVideo onDeleteVideo;

    public void setOnDeleteVideo(OnDeleteVideo onDeleteVideo) {
        this.onDeleteVideo = onDeleteVideo;
    }

    public interface OnDeleteVideo {
        void onVideoDeleted();
    }

    public DeleteITemDialog(Context context, String path, VideoPath.VideoType videoType) {
        super(context);
        this.context = context;
        this.path = path;
        this.videoType = videoType;
        // init ends in show(), so constructing the dialog also displays it.
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside are ignored, so the user has to answer with a button or the back key.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setContentView(R.layout.popup_third);
        dataBaseHelper = new DataBaseHelper(context);
        findViewById(R.id.text_logout_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch binds the path and the matching type constant to the two
                // placeholders; a type outside these three deletes nothing but still notifies the
                // listener and dismisses.
                if (videoType == VideoPath.VideoType.Main) {
                    dataBaseHelper.deleteMainVideoPath("video_path= ? AND video_type= ?", new String[]{String.valueOf(path), VideoPath.VIDEO_TYPE_MAIN});
                } else if (videoType == VideoPath.VideoType.Output) {
                    dataBaseHelper.deleteMainVideoPath("video_path= ? AND video_type= ?", new String[]{String.valueOf(path), VideoPath.VIDEO_TYPE_OUTPUT});
                } else if (videoType == VideoPath.VideoType.Edited) {
                    dataBaseHelper.deleteMainVideoPath("video_path= ? AND video_type= ?", new String[]{String.valueOf(path), VideoPath.VIDEO_TYPE_EDIT});
                }
                if (onDeleteVideo != null) {
                    onDeleteVideo.onVideoDeleted();
                }
                dismiss();

            }
        });
        findViewById(R.id.text_logout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without touching the database or calling the listener.
                dismiss();
            }
        });

        show();
    }

}
