/*
 * Binds each ObjectsModel.DataBean to an objectsdialogitem cell, with its name in the impact.ttf
 * typeface and its attachment loaded by Glide as an animated GIF. The list is held by reference.
 * The listener given to setOnClickListener is attached in onBindViewHolder, so it reaches only
 * cells bound after it is set.
 */
package com.jaltalia.videoeditor.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.models.ObjectsModel;

import java.util.List;

/**
 * Grid of the available objects: each cell plays the object's GIF and shows its name. Taps go to
 * one shared listener, which finds the object from the cell's Integer position tag.
 */
public class ObjectsDialogAdapter extends RecyclerView.Adapter<ObjectsDialogAdapter.MyViewHolder> {
    private Context context;
    private Typeface typeface;
    private List<ObjectsModel.DataBean> objects;
    private View.OnClickListener onClickListener;

    public ObjectsDialogAdapter(Context context, List<ObjectsModel.DataBean> items) {
        this.context = context;
        objects = items;
        // The typeface is loaded from assets once per adapter and shared by every cell.
        typeface = Typeface.createFromAsset(context.getAssets(), "impact.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.objectsdialogitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The click listener reads this Integer tag back to find the object, so it is reset on
        // every bind to match the reused cell.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(onClickListener);
        holder.textObject.setText(objects.get(position).getName());
        holder.textObject.setTypeface(typeface);
        // Loading into the ImageView replaces any earlier Glide request on that view, so a
        // recycled cell does not end up with the previous object's GIF.
        Glide.with(context).load(objects.get(position).getAttachment()).asGif().into(holder.imageObject);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageObject;
        TextView textObject;

        MyViewHolder(View view) {
            super(view);
            imageObject = (ImageView) view.findViewById(R.id.image_object);
            textObject = (TextView) view.findViewById(R.id.text_object);
        }
    }
}
