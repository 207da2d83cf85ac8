/*
 * Binds each Marker in the list to a markerdurationitem cell, showing its name in the impact.ttf
 * typeface and its image. The image comes from the stored bytes when present, otherwise Picasso
 * loads the marker's uri. The list is held by reference, so changes made to it outside the adapter
 * appear only after the adapter is notified. The click listener is attached during binding, so a
 * listener set later reaches only cells bound after that.
 */
package com.jaltalia.videoeditor.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.database.Marker;

import java.util.List;

/**
 * Grid of the saved markers with image and name. Taps go to one shared listener, which finds the
 * marker from the cell's Integer position tag.
 */
public class MarkerDurationAdapter extends RecyclerView.Adapter<MarkerDurationAdapter.MyViewHolder> {
    private Context context;
    private Typeface typeface;
    private List<Marker> markers;
    private View.OnClickListener onClickListener;

    public MarkerDurationAdapter(Context context, List<Marker> mList) {
        this.context = context;
        markers = mList;
        // The typeface is read from assets once per adapter instead of once per bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "impact.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.markerdurationitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Marker marker = markers.get(position);
        // The tag is the adapter position at bind time; it is only reset when the cell is bound
        // again.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(onClickListener);
        holder.textMarker.setText(marker.getName());
        holder.textMarker.setTypeface(typeface);
        // The bytes saved from an earlier online load are shown when present, else the marker's uri.
        if (marker.getBitmap_array() != null) {
            // A recycled holder may still have a Picasso load running for an earlier uri-based
            // marker. Cancelling it stops that load from overwriting the decoded bitmap when it
            // finishes.
            Picasso.with(context).cancelRequest(holder.imageMarker);
            // The bytes are decoded on the main thread each time the cell is bound.
            holder.imageMarker.setImageBitmap(BitmapFactory.decodeByteArray(marker.getBitmap_array(), 0, marker.getBitmap_array().length));
        } else {
            Picasso.with(context).load(marker.getUri()).into(holder.imageMarker);
        }
    }

    @Override
    public int getItemCount() {
        return markers.size();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageMarker;
        TextView textMarker;

        MyViewHolder(View view) {
            super(view);
            imageMarker = (ImageView) view.findViewById(R.id.image_marker);
            textMarker = (TextView) view.findViewById(R.id.text_marker);
        }
    }
}
