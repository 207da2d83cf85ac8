/*
 * Lists the editor's components so the user can tick the ones to remove. Each row gets an icon or
 * thumbnail and a label, chosen by the component's numeric id, which also decides how getObject()
 * is cast: 1 text, 2 animated object loaded as a GIF by Glide, 3 sound, 4 image file loaded by
 * Picasso, 5 video with a thumbnail built on the spot. Ticking a row writes the selected flag
 * straight into the list the adapter was given, so the caller reads the choices from that same
 * list. Any other id leaves the row's image, text and tag as the recycled view had them.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.models.AllComponentsModel;
import com.jaltalia.videoeditor.models.EditTextModal;
import com.jaltalia.videoeditor.models.ImageViewModel;
import com.jaltalia.videoeditor.models.ObjectsViewModel;
import com.jaltalia.videoeditor.models.SoundBackgroundModel;
import com.jaltalia.videoeditor.models.VideoViewModel;

import java.io.File;
import java.util.List;

public class ComponentDeleteAdapter extends RecyclerView.Adapter<ComponentDeleteAdapter.MyViewHolder> {
    private Context context;
    private List<AllComponentsModel> components;

    public ComponentDeleteAdapter(Context context, List<AllComponentsModel> components) {
        this.context = context;
        this.components = components;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.componentdeletionitem, null);
        MyViewHolder v = new MyViewHolder(view);
        return v;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder
            , final int position) {
        AllComponentsModel component = components.get(position);

        // The id must match the real type of getObject(); a mismatch throws ClassCastException
        // during bind.
        switch (components.get(position).getId()) {
            case 1:
                holder.item_image.setImageResource(R.mipmap.text);
                holder.item_text.setText((((EditTextModal) component.getObject()).getText()));
                // Each branch tags the checkbox with its position; an unknown id skips this too.
                holder.item_checkbox.setTag(position);
                break;
            case 2:
                Glide.with(context).load(((ObjectsViewModel) component.getObject()).getFile()).asGif().into(holder.item_image);
                holder.item_text.setText("Object");
                holder.item_checkbox.setTag(position);

                break;
            case 3:
                holder.item_image.setImageResource(R.mipmap.sound);
                holder.item_text.setText((((SoundBackgroundModel) component.getObject()).getFilename()));
                holder.item_checkbox.setTag(position);

                break;
            case 4:
                // The stored string is treated as a filesystem path, not a URI, because it is
                // wrapped in a File.
                Picasso.with(context).load(new File((((ImageViewModel) component.getObject()).getImageuri()))).into(holder.item_image);
                holder.item_text.setText("image");
                holder.item_checkbox.setTag(position);

                break;
            case 5:

                // The thumbnail is decoded synchronously on the thread that binds rows, once per
                // bind.
                holder.item_image.setImageBitmap(getThumbVideo(((VideoViewModel) component.getObject()).getVideoUri()));
                holder.item_text.setText("video");
                holder.item_checkbox.setTag(position);
                break;

        }
        // A new listener is set on every bind and captures this bind's position, so the flag is
        // written to the item currently shown. The tick then shows that item's flag, not the one a
        // recycled holder had.
        holder.item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                components.get(position).setSelected(isChecked);


            }
        });
        // The new listener is attached first, so this call fires it with the item's own flag and
        // writes back the same value.
        holder.item_checkbox.setChecked(component.isSelected());

    }


    @Override
    public int getItemCount() {
        return components.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView item_image;
        TextView item_text;
        CheckBox item_checkbox;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_image = (ImageView) itemView.findViewById(R.id.item_image);
            item_text = (TextView) itemView.findViewById(R.id.item_text);
            item_checkbox = (CheckBox) itemView.findViewById(R.id.item_checkbox);
        }
    }

    /**
     * Asks for the small square MICRO_KIND thumbnail; ThumbnailUtils returns null when the video
     * can't be read, which leaves the ImageView empty.
     */
    public Bitmap getThumbVideo(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
    }
}
