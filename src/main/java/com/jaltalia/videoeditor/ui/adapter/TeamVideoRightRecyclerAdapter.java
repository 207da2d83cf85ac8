package com.jaltalia.videoeditor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.Marker;
import com.jaltalia.videoeditor.utils.NetworkConnectionUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Marker thumbnails. When online, each image loads from the marker's URI and its PNG bytes are
 * saved into the marker and the database. When offline, the adapter decodes those saved bytes
 * instead.
 */
public class TeamVideoRightRecyclerAdapter extends RecyclerView.Adapter<TeamVideoRightRecyclerAdapter.MyViewHolder> {

    private List<Marker> markers =null;
    private View.OnClickListener onClickListener;
    Context context;
    DataBaseHelper dataBaseHelper;
    public TeamVideoRightRecyclerAdapter(Context context, List<Marker> mList) {
        this.context=context;
        this.markers = mList;
        dataBaseHelper=new DataBaseHelper(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teamsportvideo,null);
        MyViewHolder holder=new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder( final MyViewHolder holder, final int position) {

        holder.imageTeamsports.setTag(position);
        holder.imageTeamsports.setOnClickListener(onClickListener);

        // The connection state at bind time decides the source: the network when online, otherwise
        // the bytes saved from an earlier online load.
        if (NetworkConnectionUtil.isNetworkAvailable(context))
        {

            // The position and holder are captured when this bind runs, so the callback writes to
            // whichever marker sat at that position then. Picasso holds the target weakly, so the
            // holder keeps it; a later bind replaces it, and a load of an earlier bind then still
            // saves its marker's bytes but leaves the view alone.
            holder.target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (holder.target == this) {
                        holder.imageTeamsports.setImageBitmap(bitmap);
                    }
                    ByteArrayOutputStream stream=new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect. The whole bitmap
                    // is stored.
                    bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
                    byte[] byteArray=stream.toByteArray();
                    //here update the db with marker
                    markers.get(position).setBitmap_array(byteArray);
                    dataBaseHelper.updateMarker(markers.get(position));
                }

                // On failure nothing is displayed from this load and nothing is stored.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // Until it loads, the row does not show the image of a marker bound before.
                    holder.imageTeamsports.setImageDrawable(placeHolderDrawable);
                }
            };
            Picasso.with(context).load(Uri.parse(markers.get(position).getUri())).into(holder.target);
        }
        else {
            holder.target = null;
            // A marker that was never loaded while online has no saved bytes, so this path shows
            // no image for it.
            if (markers.get(position).getBitmap_array()!=null){
                Bitmap bitmap= BitmapFactory.decodeByteArray(markers.get(position).getBitmap_array(),0,markers.get(position).getBitmap_array().length);
                holder.imageTeamsports.setImageBitmap(bitmap);
            } else {
                holder.imageTeamsports.setImageDrawable(null);
            }

        }




    }

    @Override
    public int getItemCount() {
        return markers.size();
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView imageTeamsports;
        Target target;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageTeamsports=itemView.findViewById(R.id.image_teamsports);
        }
    }
}
