package com.jaltalia.videoeditor.utils;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Contract for an adapter that creates and binds sub-header views, with a sub-header id for each
 * item position.
 */
public interface SubHeaderDecorationAdapter<VH extends RecyclerView.ViewHolder> {

    long getSubHeaderId(int position);

    VH onCreateSubHeaderViewHolder(ViewGroup parent);

    void onBindSubHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
