/*
 * Shows a fixed number of identical rows, with the count given at construction; binding changes
 * nothing on the inflated views, so every row looks exactly as the layout defines it.
 */
package com.jaltalia.videoeditor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltalia.videoeditor.R;

public class CreateMarkerAdapter extends RecyclerView.Adapter<CreateMarkerAdapter.ViewHolder> {
    private Context context;
    /**
     * Row count, read on each getItemCount call; changing it has no visible effect until the
     * adapter is notified.
     */
    int itemCount;

    public CreateMarkerAdapter(Context context, int itemCount) {
        this.context = context;
        this.itemCount = itemCount;
    }

    @Override
    public CreateMarkerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the root's layout width and height attributes
        // are dropped and the layout manager supplies default params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.createmarkeritemlayout, null);
        CreateMarkerAdapter.ViewHolder v = new CreateMarkerAdapter.ViewHolder(view);
        return v;
    }

    @Override
    public void onBindViewHolder(CreateMarkerAdapter.ViewHolder holder, int position) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mainrel.getLayoutParams();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainrel;

        public ViewHolder(View itemView) {
            super(itemView);

            // The layout's mainrel view must be a RelativeLayout, or this cast fails when the
            // holder is created.
            mainrel = (RelativeLayout) itemView.findViewById(R.id.mainrel);

        }
    }
}
