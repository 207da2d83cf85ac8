/*
 * An ItemDecoration that treats each run of consecutive positions with equal getId values as a
 * group. getItemOffsets leaves room above the first item of each group. onDrawOver draws the
 * headers on top of the children, keeping the top group's header pinned at the top. getHeader
 * creates and binds a header once per id, caches it, and measures it when needed. getId,
 * createHeader and bindHeader are protected hooks, so a subclass can change where ids and views
 * come from without changing the drawing.
 */
package com.jaltalia.videoeditor.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the adapter's header view above the first item of each header id. The header of the top
 * group sticks to the top of the list until the next group's header pushes it up.
 */
public class HeaderDecoration extends RecyclerView.ItemDecoration {

    private HeaderDecorationAdapter adapter;
    // One bound header per header id, created the first time the id is seen.
    private Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public HeaderDecoration(HeaderDecorationAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Every id lookup in this class goes through this hook.
     */
    protected long getId(int position) {
        return adapter.getHeaderId(position);
    }

    protected RecyclerView.ViewHolder createHeader(ViewGroup parent) {
        return adapter.onCreateHeaderViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    protected void bindHeader(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindHeaderViewHolder(holder, position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int top = 0;
        // Views being removed report NO_POSITION and get no offset. Items that don't start a group
        // get zero top space.
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            top = getHeader(parent, position).getHeight();
        }
        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The top child always shows its group's header; others only when they start a group.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !startsGroup(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            // By default the header sits just above its child, in the gap that getItemOffsets
            // reserved.
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // Clamping to 0 keeps the top group's header pinned while its first item scrolls
                // off the top.
                top = Math.max(0, top);
                // This looks for the first visible child that starts a later group.
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && startsGroup(nextPosition)) {
                        int nextTop = next.getTop() - getHeader(parent, nextPosition).getHeight();
                        // Example: with a header height of 40, if the next header's top is at 30,
                        // then top becomes min(0, 30 - 40) = -10. The pinned header slides up 10px
                        // as the next one pushes in.
                        top = Math.min(top, nextTop - header.getHeight());
                        break;
                    }
                }
            }
            // The header is laid out at 0,0, so the canvas is moved to place it, then restored so
            // later drawing is not shifted.
            c.save();
            c.translate(0, top);
            header.draw(c);
            c.restore();
        }
    }

    private boolean startsGroup(int position) {
        // Position 0 always starts a group. A repeated id that is not next to itself starts a new
        // group but reuses the same cached header view.
        return position == 0 || getId(position) != getId(position - 1);
    }

    /**
     * Returns the header view for the item's id, laid out to the RecyclerView's width.
     */
    private View getHeader(RecyclerView parent, int position) {
        long id = getId(position);
        // Cached entries are never removed, so a header is bound only the first time its id is
        // seen.
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = createHeader(parent);
            bindHeader(holder, position);
            headers.put(id, holder);
        }
        View header = holder.itemView;
        // The header is measured again only when the list width changes or a layout is requested.
        // Its width is forced to the list width, and its height comes from its layout params
        // against an unspecified limit, so WRAP_CONTENT gives its natural height.
        if (header.getWidth() != parent.getWidth() || header.isLayoutRequested()) {
            ViewGroup.LayoutParams params = header.getLayoutParams();
            int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED), 0, height);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }
}
