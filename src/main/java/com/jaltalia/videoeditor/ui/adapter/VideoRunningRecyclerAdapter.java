/*
 * Shows one thumbnail per saved video clip, in the order of the video list. A clip with a marker
 * shows the PNG bytes stored on the marker whose id matches; a clip without one gets a small frame
 * taken from its video file, or a fallback image when the file no longer exists. Both lists are
 * kept by reference from the constructor. Every thumbnail shares one click listener, and the row
 * position sits in the view's tag.
 */
package com.jaltalia.videoeditor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.database.Marker;
import com.jaltalia.videoeditor.database.VideoPath;

import java.io.File;
import java.util.List;

public class VideoRunningRecyclerAdapter extends RecyclerView.Adapter<VideoRunningRecyclerAdapter.MyViewHolder> {


    List<VideoPath> videos;
    private View.OnClickListener onClickListener;
    Context context;
    List<Marker> markerList;

    public VideoRunningRecyclerAdapter(Context context, List<VideoPath> videoList, List<Marker> markerList) {
        this.context=context;
        this.videos = videoList;
        this.markerList = markerList;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videorunning,null);
        MyViewHolder holder=new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.imageVideorunning.setTag(position);
        holder.imageVideorunning.setOnClickListener(onClickListener);
        // A marker id of -1 means the clip has no marker, so the thumbnail comes from the file,
        // whatever the marker list holds. Otherwise the loop looks for the clip's marker.
        if(videos.get(position).getMarkerId()!=-1) {
            // Linear scan over all markers; every match sets the bitmap, so with duplicate ids the
            // last one wins, and with no match this bind sets no image.
            for (int i=0;i<markerList.size();i++){

                if (markerList.get(i).getMarker_id()==videos.get(position).getMarkerId()){
                    // The matching marker must already hold bitmap bytes; a null array throws
                    // here.
                    Bitmap bitmap= BitmapFactory.decodeByteArray(markerList.get(i).getBitmap_array(),0,markerList.get(i).getBitmap_array().length);
                    holder.imageVideorunning.setImageBitmap(bitmap);

                }
            }
        }
        else {
            // Runs on the bind call itself, so the file is read and a frame decoded each time this
            // row is bound.
            holder.imageVideorunning.setImageBitmap(getThumbVideo(videos.get(position).getVideoPath()));
        }


    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView imageVideorunning;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageVideorunning=itemView.findViewById(R.id.image_videorunning);

        }
    }


    /**
     * Checks the path first: for a missing file, no frame extraction is tried and the bundled
     * fallback image is returned instead. ThumbnailUtils can still return null for a file it
     * cannot decode, which leaves the view without an image.
     */
    public Bitmap getThumbVideo(String videoPath){
        Bitmap thumbnail;
        File file=new File(videoPath);
        if(file.exists())
            thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Video.Thumbnails.MICRO_KIND);
        else
            thumbnail= BitmapFactory.decodeResource(context.getResources(), R.mipmap.novideo);
        return thumbnail;
    }
}
