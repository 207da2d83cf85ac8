/*
 * Shows saved videos as a list of thumbnails, each with a caption taken from the entry's sport
 * name. A tap goes to the shared click listener, which finds the row through the position stored
 * in the image's tag. Thumbnails are decoded from the video file on every bind, and a missing file
 * gives no image.
 */
package com.jaltalia.videoeditor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.VideoPath;

import java.io.File;
import java.util.List;

public class SavedVideoRecyclerAdapter extends RecyclerView.Adapter<SavedVideoRecyclerAdapter.MyViewHolder> {


    private Context context;
    DataBaseHelper dataBaseHelper;
    List<VideoPath> savedVideos;
    private View.OnClickListener onClickListener;

    public SavedVideoRecyclerAdapter(Context context, List<VideoPath> savedVideos) {
        this.context = context;
        dataBaseHelper = new DataBaseHelper(context);
        this.savedVideos = savedVideos;
    }

    @Override

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the layout's root size attributes are dropped
        // and the layout manager supplies default params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_savedvideos, null);
        MyViewHolder v = new MyViewHolder(view);
        return v;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.imageVideos.setTag(position);
        holder.imageVideos.setOnClickListener(onClickListener);
        holder.textVideos.setText(savedVideos.get(position).getSportName());
        // Visibility is reset on every bind, so a recycled row is always shown.
        holder.imageVideos.setVisibility(View.VISIBLE);
        holder.imageVideos.setImageBitmap(getThumbVideo(savedVideos.get(position).getVideoPath()));
    }


    @Override
    public int getItemCount() {
        return savedVideos.size();
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageVideos;
        TextView textVideos;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageVideos = (ImageView) itemView.findViewById(R.id.image_videoitem);
            textVideos = (TextView) itemView.findViewById(R.id.text_videos);
        }
    }
    /**
     * The file is checked first, so a deleted video returns null without ThumbnailUtils being
     * called; null clears the ImageView. MINI_KIND asks for a larger thumbnail than the MICRO_KIND
     * used by the other adapters.
     */
    public Bitmap getThumbVideo (String path){
        if (new File(path).exists()) {
           return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        }
        return null;
    }
}
