/*
 * Builds the home screen's menu tiles, each with a background icon, a label in the asset font and
 * a lock image. Every tile is resized to the width and height given to the constructor, with an
 * inner square centred inside it. The tile's index picks its icon and label. One click listener,
 * supplied through setOnClickListener, is shared by all tiles, which are told apart by the
 * position stored as the image's tag. The number of tiles depends on the app version read from
 * Config.
 */
package com.jaltalia.videoeditor.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.ui.activities.MyApplication;

import java.util.List;

public class HomeMainRecyclerAdapter extends RecyclerView.Adapter<HomeMainRecyclerAdapter.MyViewHolder> {

    private Context context;

    private List<String> mList_Type = null;

    Typeface typeface;

    private View.OnClickListener onClickListener;

    int width,height;
    /**
     * width and height, in pixels, are applied to every tile on bind.
     */
    public HomeMainRecyclerAdapter(Context context,int width,int height) {
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "impact.ttf");
        this.width=width;
        this.height=height;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homemain, null);
        MyViewHolder v = new MyViewHolder(view);
        return v;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The parent of mainrelative must be a RelativeLayout for this cast; the size is applied
        // on every bind because recycled views carry no guarantee of it.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.mainrelative.getLayoutParams();
        params.width=width;
        params.height=height;
        holder.mainrelative.setLayoutParams(params);

        // The inner square's side is the shorter tile side, e.g. a 300 by 200 tile gets a 200 by
        // 200 square centred in it.
        int squareSize=Math.min(width,height);
        RelativeLayout.LayoutParams innerParams=(RelativeLayout.LayoutParams)holder.mainrelative1.getLayoutParams();
        innerParams.width=squareSize;
        innerParams.height=squareSize;
        innerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.mainrelative1.setLayoutParams(innerParams);



        // The listener reads this tag to know which tile was tapped.
        holder.imageBack.setTag(position);
        holder.imageBack.setOnClickListener(onClickListener);
        holder.textView.setGravity(Gravity.CENTER);
        holder.textView.setPadding(0,0,0,0);
        holder.textView.setTypeface(typeface);
        // The text size comes from the application singleton, so every tile uses the same value.
        holder.textView.setTextSize(MyApplication.getInstance().getTextSize());


        // The index is read from the holder; a value outside 0 to 5 matches no branch and the tile
        // keeps whatever icon and label it had before.
        if (holder.getAdapterPosition() == 0) {

            holder.imageBack.setBackgroundResource(R.mipmap.icon1);
            holder.ImageLock.setVisibility(View.GONE);
            holder.textView.setText("VEditor");




        }
        else if (holder.getAdapterPosition() == 1) {
            holder.imageBack.setBackgroundResource(R.mipmap.icon2);
            holder.ImageLock.setVisibility(View.GONE);
            holder.textView.setText("Editor");


        }
        else if(holder.getAdapterPosition() == 2) {
            holder.imageBack.setBackgroundResource(R.mipmap.icon3);
            holder.ImageLock.setVisibility(View.GONE);
            holder.textView.setText("Saved Videos");


        }
        else if(holder.getAdapterPosition() == 3) {
            // The Store tile leaves the lock image's visibility untouched, so it keeps the
            // layout's state or the state of the recycled view.
            holder.imageBack.setBackgroundResource(R.mipmap.icon4);
            holder.textView.setText("Store");


        }
        else if(holder.getAdapterPosition()==4){
            holder.imageBack.setBackgroundResource(R.mipmap.icon6);
          holder.ImageLock.setVisibility(View.GONE);
            holder.textView.setText("Settings");


        }
        else if(holder.getAdapterPosition() == 5){
            // Reached only when getItemCount returns 6, that is, when the version is not "pro".
            holder.imageBack.setBackgroundResource(R.mipmap.icon5);
            holder.ImageLock.setVisibility(View.GONE);
            holder.textView.setText("Pro Version");


        }

    }


    @Override
    public int getItemCount() {
        // Config is queried on every call, so a change of version shows once the list is laid out
        // again.
        String appVersion = Config.getAppVersion(context);
        // "pro" gives 5 tiles, which drops index 5 (Pro Version); any other value gives all 6.
        return appVersion.equals("pro") ? 5 : 6;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageBack, ImageLock;
        TextView textView;
        RelativeLayout mainrelative;
        RelativeLayout mainrelative1;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageBack = (ImageView) itemView.findViewById(R.id.image_back);
            ImageLock = (ImageView) itemView.findViewById(R.id.image_lock);
            textView = (TextView) itemView.findViewById(R.id.textview);
            mainrelative=(RelativeLayout)itemView.findViewById(R.id.mainrelative);
            mainrelative1=(RelativeLayout)itemView.findViewById(R.id.mainrelative1);

        }
    }

}
