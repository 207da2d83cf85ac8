/*
 * Reuses HeaderDecoration's offsets, pinned drawing and header cache, and overrides its three
 * hooks so ids, view creation and binding come from SubHeaderDecorationAdapter.
 */
package com.jaltalia.videoeditor.utils;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * HeaderDecoration for sub-headers: the same drawing, using the adapter's sub-header ids and
 * views.
 */
public class SubHeaderDecoration extends HeaderDecoration {

    /**
     * This class keeps its own adapter because the base class's field is private.
     */
    private SubHeaderDecorationAdapter adapter;

    public SubHeaderDecoration(SubHeaderDecorationAdapter adapter) {
        // The base adapter stays null. This works only because the base class reaches its adapter
        // solely through the three hooks overridden here.
        super(null);
        this.adapter = adapter;
    }

    @Override
    protected long getId(int position) {
        return adapter.getSubHeaderId(position);
    }

    @Override
    protected RecyclerView.ViewHolder createHeader(ViewGroup parent) {
        return adapter.onCreateSubHeaderViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindHeader(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindSubHeaderViewHolder(holder, position);
    }
}
