/*
 * Lists video entries with a name and a thumbnail, and through the two header-decoration
 * interfaces supplies, for each position, a header id, a sub-header id and the views that show
 * them. Main and Output entries use their link id as header id, shown as "Video" followed by that
 * id. Other entries get a suffixed header id and the title "Save As", and their link id becomes
 * their sub-header id. All rows share one view type and one click listener, with the row's
 * position in the main layout's tag.
 */
package com.jaltalia.videoeditor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.database.VideoPath;
import com.jaltalia.videoeditor.utils.HeaderDecorationAdapter;
import com.jaltalia.videoeditor.utils.SubHeaderDecorationAdapter;

import java.util.List;

public class MainVideosRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        HeaderDecorationAdapter, SubHeaderDecorationAdapter {


    /**
     * This list is handed out by reference through getItems, so callers can change the items the
     * adapter shows.
     */
    private List<VideoPath> videos;
    private Context context;
    private Typeface typeface;
    private View.OnClickListener onClickListener;

    public MainVideosRecyclerAdapter(List<VideoPath> items, Context context) {
        videos = items;
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "impact.ttf");

    }

    public List<VideoPath> getItems() {
        return videos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View normalView = inflater.inflate(R.layout.item_mainvideos_normal, parent, false);
        RecyclerView.ViewHolder viewHolder = new NormalViewHolder(normalView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast always holds because onCreateViewHolder only ever creates NormalViewHolder.
        configureNormalViewHolder((NormalViewHolder) holder, position);

    }

    /**
     * Every sub-header shows the same fixed text, whatever its position.
     */
    private void configureSubTitleViewHolder(TitleViewHolder titleViewHolder, int position) {
        VideoPath vPath = videos.get(position);
        long headerId = vPath.getLinkID();
        titleViewHolder.txtTitle.setText("Save As");
    }

    private void configureTitleViewHolder(TitleViewHolder titleViewHolder, int position) {

        VideoPath vPath = videos.get(position);

        VideoPath.VideoType videoType = vPath.getVideoType();
        if (videoType == VideoPath.VideoType.Main || videoType == VideoPath.VideoType.Output) {
            // A link id of 7, for example, gives the title "Video7".
            String title = "Video" + vPath.getLinkID();

            titleViewHolder.txtTitle.setText(title);
        } else {
            titleViewHolder.txtTitle.setText("Save As");
        }
    }

    private void configureNormalViewHolder(NormalViewHolder normalViewHolder, final int position) {
        normalViewHolder.textM.setText(videos.get(position).getDisplayName());
        normalViewHolder.thumbnail.setImageBitmap(getThumbVideo(videos.get(position).getVideoPath()));

        if (videos.get(position).isSelected()) {
            normalViewHolder.itemView.getContext().getResources().getColor(R.color.txtcolor_gray);
        }
        normalViewHolder.layoutMain.setTag(position);
        // The selected state is set on every bind, so a recycled row shows this item's state and
        // not the previous one's.
        normalViewHolder.layoutMain.setSelected(videos.get(position).isSelected());
        normalViewHolder.layoutMain.setOnClickListener(onClickListener);
    }




    @Override
    public long getHeaderId(int position) {
        VideoPath vPath = videos.get(position);
        VideoPath.VideoType videoType = vPath.getVideoType();
        long res;
        if (videoType == VideoPath.VideoType.Main || videoType == VideoPath.VideoType.Output) {
            res = vPath.getLinkID();
        } else {
            // Copies get a header id distinct from their main video's by appending a suffix
            String suffixedLinkId=vPath.getLinkID()+"1234";

            // For example, link id 7 becomes "71234", that is 71234. A link id large enough that
            // the suffixed string exceeds Long.MAX_VALUE makes parseLong throw
            // NumberFormatException.
            res=Long.parseLong(suffixedLinkId);
        }
        return res;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View titleView = inflater.inflate(R.layout.item_mainvideo_title, parent, false);
        RecyclerView.ViewHolder viewHolder = new TitleViewHolder(titleView);
        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        configureTitleViewHolder((TitleViewHolder) holder, position);
    }

    @Override
    public long getSubHeaderId(int position) {
        VideoPath vPath = videos.get(position);
        VideoPath.VideoType videoType = vPath.getVideoType();
        long res;
        if (videoType == VideoPath.VideoType.Main || videoType == VideoPath.VideoType.Output) {
            // Main and Output entries all share -1 as their sub-header id; the other entries use
            // their link id.
            res = -1;

        } else {
            res = vPath.getLinkID();

        }
        return res;
    }

    @Override
    public RecyclerView.ViewHolder onCreateSubHeaderViewHolder(ViewGroup parent) {
        // Sub-headers use the same title layout and holder type as headers, so the cast in
        // onBindSubHeaderViewHolder holds.
        return onCreateHeaderViewHolder(parent);
    }

    @Override
    public void onBindSubHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        configureSubTitleViewHolder((TitleViewHolder) holder, position);

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;

        TitleViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.textTitle);
            // The typeface is already set because the constructor loads it before any holder can
            // be created.
            txtTitle.setTypeface(typeface);
        }
    }


    private class NormalViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutMain;
        private TextView textM;
        private ImageView thumbnail;

        NormalViewHolder(View itemView) {
            super(itemView);
            layoutMain = (LinearLayout) itemView.findViewById(R.id.layout_main);
            textM = (TextView) itemView.findViewById(R.id.textm);
            textM.setTypeface(typeface);
            thumbnail = (ImageView) itemView.findViewById(R.id.video_thumb);
        }
    }

    /**
     * Decodes a MICRO_KIND thumbnail synchronously on each bind; a null result from an unreadable
     * video leaves the image empty.
     */
    public Bitmap getThumbVideo(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
    }

}
