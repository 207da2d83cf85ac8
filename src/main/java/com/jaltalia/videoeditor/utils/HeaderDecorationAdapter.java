/*
 * Contract for an adapter that supplies RecyclerView section headers: an id for each position, and
 * the creation and binding of a header view holder of type VH.
 */
package com.jaltalia.videoeditor.utils;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface HeaderDecorationAdapter <VH extends RecyclerView.ViewHolder>{

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH viewholder, int position);

    int getItemCount();
}
