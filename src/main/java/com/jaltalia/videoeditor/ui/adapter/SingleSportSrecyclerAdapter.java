/*
 * Shows the single sports as tappable tiles, each with the sport's name in the Impact typeface, a
 * background image that Picasso loads from the sport's image URI, and a lock badge. Every bind
 * also passes the sport's name and id to the database helper as a saved category. All background
 * images share the one click listener set through setOnClickListener, and each image's tag holds
 * its row position for that listener. The listener has to be set before rows bind, because each
 * bind copies the current one onto the image.
 */
package com.jaltalia.videoeditor.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.models.SavedCategoriesModel;
import com.jaltalia.videoeditor.models.SportCategoriesModel;

import java.util.List;

public class SingleSportSrecyclerAdapter extends RecyclerView.Adapter<SingleSportSrecyclerAdapter.MyViewHolder> {

    /**
     * Kept as the caller's list, not a copy, so changes to it show only after the caller notifies
     * the adapter; getItemCount reads its size directly.
     */
    private List<SportCategoriesModel.DataBean.SingleSportsBean> sports;
    private View.OnClickListener onClickListener;
    Context context;
    DataBaseHelper dataBaseHelper;
    Typeface typeface;

    public SingleSportSrecyclerAdapter(List<SportCategoriesModel.DataBean.SingleSportsBean> sports, Context ctx) {
        this.sports = sports;
        this.context=ctx;
        this.dataBaseHelper=new DataBaseHelper(ctx);

        // Loaded once here, before any holder exists, because every MyViewHolder constructor
        // applies this one Typeface to its name text.
        typeface=Typeface.createFromAsset(ctx.getAssets(),"impact.ttf");


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choosesport,null);
        MyViewHolder holder=new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The tag is the position at bind time and stays on the view until the holder is bound
        // again.
        holder.imageBack.setTag(position);
        holder.imageBack.setOnClickListener(onClickListener);

        holder.textGamename.setText(sports.get(position).getName());
        // Picasso fills the image later, off this call; the image string must parse as a URI.
        Picasso.with(context).load(Uri.parse(sports.get(position).getImage())).into(holder.imageBack);
        // Only the exact string "N" hides the lock badge. Any other value shows it, also on a
        // recycled holder, and a null flag throws here.
        if (sports.get(position).getIsLock().equals("N")){
            holder.ImageLock.setVisibility(View.GONE);
        } else {
            holder.ImageLock.setVisibility(View.VISIBLE);
        }
        // This runs on every bind, including rebinds while scrolling, so insertCaregory is called
        // again for a sport each time its row comes back into view.
        SavedCategoriesModel savedCategoriesModel=new SavedCategoriesModel();
        savedCategoriesModel.setSportname(sports.get(position).getName());
        savedCategoriesModel.setSportid(sports.get(position).getId());
        dataBaseHelper.insertCaregory(savedCategoriesModel);

    }

    @Override
    public int getItemCount() {
        return sports.size();
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView imageBack,ImageLock;
        TextView textGamename;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageBack=itemView.findViewById(R.id.image_back);
            ImageLock=itemView.findViewById(R.id.image_lock);
            textGamename=itemView.findViewById(R.id.text_gamename);
            // Set once when the holder is created, so a recycled holder keeps the font without the
            // bind setting it again.
            textGamename.setTypeface(typeface);

        }
    }

}
