/*
 * Shows a fixed row of three image buttons whose backgrounds are the save, stop and main images,
 * in that order. Each button gets the shared click listener set through setOnClickListener, with
 * its position in the tag so the listener can tell the three apart.
 */
package com.jaltalia.videoeditor.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltalia.videoeditor.R;

import java.util.List;

public class TeamVideoLeftRecyclerAdpater extends RecyclerView.Adapter<TeamVideoLeftRecyclerAdpater.MyViewHolder> {

    private List<String> mList_Type =null;
    private View.OnClickListener onClickListener;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teamsportvideo,null);
        MyViewHolder holder=new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
holder.imageTeamsports.setTag(position);
holder.imageTeamsports.setOnClickListener(onClickListener);
// Positions 0, 1 and 2 map to the save, stop and main images; getItemCount fixes the count at 3,
// so no other position is bound.
if (holder.getAdapterPosition()==0){
    holder.imageTeamsports.setBackgroundResource(R.mipmap.save);

}
else if (holder.getAdapterPosition()==1){
    holder.imageTeamsports.setBackgroundResource(R.mipmap.stoppp);
}
else if (holder.getAdapterPosition()==2){
    holder.imageTeamsports.setBackgroundResource(R.mipmap.main);

}
    }

    @Override
    public int getItemCount() {
        // The count is constant; raising it needs a matching branch above, or the extra rows get
        // no background from this bind.
        return 3;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView imageTeamsports;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageTeamsports=itemView.findViewById(R.id.image_teamsports);
        }
    }
}
