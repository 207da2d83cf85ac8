/*
 * Shows the team sports as tappable tiles, each with its name in the Impact font, a background
 * image that Picasso loads from a URI, and a lock badge. Binding a row also passes that sport's
 * name and id to insertCaregory on the database helper. Every background image gets the same click
 * listener, and the image's tag carries the row position for it to read. Call setOnClickListener
 * before the rows bind, because each bind copies whatever listener is set at that moment.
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

public class TeamSportsRecyclerAdapter extends RecyclerView.Adapter<TeamSportsRecyclerAdapter.MyViewHolder> {

    private List<SportCategoriesModel.DataBean.TeamSportsBean> sports;
    private View.OnClickListener onClickListener;
    Context context;
    Typeface typeface;
    DataBaseHelper dataBaseHelper;

    public TeamSportsRecyclerAdapter(List<SportCategoriesModel.DataBean.TeamSportsBean> sports, Context ctx) {
        // Held by reference; a null list is allowed here and gives zero rows, because getItemCount
        // checks for it.
        this.sports = sports;
        this.context=ctx;
        this.dataBaseHelper=new DataBaseHelper(ctx);
        // The font is read from assets once per adapter and shared by every holder this adapter
        // creates.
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
        // The position lets the shared listener tell which team sport was tapped; it is refreshed
        // each time the holder is rebound.
        holder.imageBack.setTag(position);
        holder.imageBack.setOnClickListener(onClickListener);
        holder.textGamename.setText(sports.get(position).getName());
        // The load is asynchronous; a slow load may finish after the holder has been rebound to
        // another row.
        Picasso.with(context).load(Uri.parse(sports.get(position).getImage())).into(holder.imageBack);
        // Only "N" hides the lock badge; any other value shows it, also on a recycled holder. A
        // null lock flag throws.
        if (sports.get(position).getIsLock().equals("N")){
            holder.ImageLock.setVisibility(View.GONE);
        } else {
            holder.ImageLock.setVisibility(View.VISIBLE);
        }

        // A new record is built and inserted on each bind, so scrolling a row back into view calls
        // insertCaregory again.
        SavedCategoriesModel savedCategoriesModel=new SavedCategoriesModel();
        savedCategoriesModel.setSportname(sports.get(position).getName());
        savedCategoriesModel.setSportid(sports.get(position).getId());
        dataBaseHelper.insertCaregory(savedCategoriesModel);


    }

    @Override
    public int getItemCount() {
        // For example, a null list returns 0, so onBindViewHolder is never called and never
        // dereferences it.
        return sports==null?0:sports.size();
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
            // Runs once per created holder, so recycled holders keep this font.
            textGamename.setTypeface(typeface);

        }
    }

}
