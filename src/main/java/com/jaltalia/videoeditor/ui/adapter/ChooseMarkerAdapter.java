/*
 * Shows a list of marker entries, each row holding a checkbox, the entry's name in a font loaded
 * from assets, and a logo that Picasso loads from the entry's logo string. A single checked-change
 * listener, supplied through setOnCheckedChangedListener, is attached to every row's checkbox. The
 * row's position is stored as the checkbox tag so that listener can find the matching entry
 * through getItem. The adapter reads the list it was given and never writes the checked state back
 * itself.
 */
package com.jaltalia.videoeditor.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.models.MarkerListModel;

import java.util.List;

public class ChooseMarkerAdapter extends RecyclerView.Adapter<ChooseMarkerAdapter.MyViewHolder> {
    Context context;
    Typeface typeface;
    private List<MarkerListModel.DataBean> markers = null;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public ChooseMarkerAdapter(List<MarkerListModel.DataBean> items, Context ctx) {
        markers = items;
        context = ctx;
        // The font file is read once here and the same Typeface is reused on every bind.
        typeface = Typeface.createFromAsset(ctx.getAssets(), "impact.ttf");
    }

    public List<MarkerListModel.DataBean> getMarkers() {
        return markers;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The tag is set before setChecked, so a recycled checkbox that already carries the
        // listener reports this row's position when the state change below fires it.
        holder.checkBox.setTag(position);
        if (getItem(position).isChecked()) {
            holder.checkBox.setChecked(true);

        } else {
            holder.checkBox.setChecked(false);
        }

        holder.textView.setText(markers.get(position).getName());
        holder.textView.setTypeface(typeface);
        // Rows bound before the listener is supplied keep the old value, null at first, until they
        // are bound again.
        holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
        // The logo string is parsed as a URI, so it can be a remote address or a local content or
        // file URI.
        Picasso.with(context).load(Uri.parse(markers.get(position).getLogo())).into(holder.imageView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choosemarkeritem, null);
        MyViewHolder v = new MyViewHolder(view);
        return v;

    }

    @Override
    public int getItemCount() {
        return markers.size();
    }

    /**
     * Call this before the list is shown; only rows bound afterwards pick up the new listener.
     */
    public void setOnCheckedChangedListener(
            CompoundButton.OnCheckedChangeListener onCheckedChangedListener) {
        this.checkedChangeListener = onCheckedChangedListener;
    }

    public MarkerListModel.DataBean getItem(int position) {
        return markers.get(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView imageView;
        TextView textView;

        MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_marker);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox_marker);
            textView = (TextView) view.findViewById(R.id.tv_marker);
        }

    }

}
