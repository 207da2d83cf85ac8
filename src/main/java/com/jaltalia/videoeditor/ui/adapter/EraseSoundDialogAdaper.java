/*
 * Lists the background sounds held by the SoundBackgroundModel singleton, showing each sound's
 * name, its duration in seconds and a remove control. No list is passed in; the count and every
 * bind read the singleton directly, so changes made elsewhere appear after the next notify.
 * Tapping remove deletes that entry from the singleton and redraws the whole list. When the
 * singleton is empty, a single placeholder row is shown instead.
 */
package com.jaltalia.videoeditor.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.models.SoundBackgroundModel;

public class EraseSoundDialogAdaper extends RecyclerView.Adapter<EraseSoundDialogAdaper.MyViewHolder>{
    @Override

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.erasesounddialogitem, null);
        MyViewHolder v = new MyViewHolder(view);
        return v;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The count is read again on each bind, so this row becomes the placeholder as soon as the
        // singleton is empty.
        int soundCount = SoundBackgroundModel.getInstance().size();

        if (soundCount > 0) {
            holder.soundName.setText(SoundBackgroundModel.getInstance().get(position).getFilename());
            // The duration is shown with a unit suffix, e.g. a duration of 12 appears as "12 sec".
            holder.soundDuration.setText(SoundBackgroundModel.getInstance().get(position).getDuration() + " sec");
            holder.removeSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured at bind time; notifyDataSetChanged then
                    // rebinds every row so each listener captures its new index. Removing the last
                    // sound drops the size to zero, and the single row left is rebound as the
                    // placeholder.
                    SoundBackgroundModel.getInstance().remove(position);
                    EraseSoundDialogAdaper.this.notifyDataSetChanged();
                }
            });
        } else {
            // A recycled holder gets the placeholder's texts back and loses its remove action.
            holder.soundName.setText("No sound added");
            holder.soundDuration.setText("");
            holder.removeSound.setOnClickListener(null);
        }
    }


    @Override
    public int getItemCount() {
        // An empty list still reports one row, so the dialog shows a placeholder with the layout's
        // text and no click handler.
        return SoundBackgroundModel.getInstance().size() > 0 ? SoundBackgroundModel.getInstance().size() : 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView soundName, soundDuration;
        TextView  removeSound;

        public MyViewHolder(View itemView) {
            super(itemView);

            soundName = (TextView) itemView.findViewById(R.id.soundname);
            soundDuration = (TextView) itemView.findViewById(R.id.soundduration);

            removeSound = (TextView) itemView.findViewById(R.id.removeSound);
        }
    }
}
