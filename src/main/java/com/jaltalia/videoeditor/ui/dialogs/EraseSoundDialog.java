/*
 * Shows a centered dialog holding a RecyclerView backed by an EraseSoundDialogAdaper, built and
 * displayed straight from the constructor. Touching outside closes it.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.ui.adapter.EraseSoundDialogAdaper;

public class EraseSoundDialog extends Dialog implements View.OnClickListener{

    RecyclerView recyclerView;
    public EraseSoundDialog(Context context){
        super(context);
        // init ends with show(), so constructing the dialog also displays it.
        init();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void init() {
        // Must come before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        getWindow().getAttributes().windowAnimations = R.style.SelectDialogAnimation;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.erasesounddialoglayout);
        recyclerView=(RecyclerView)findViewById(R.id.recyclearsound);
        // The adapter is built with no arguments, so the dialog passes it no data.
        EraseSoundDialogAdaper eraseSoundDialogAdaper=new EraseSoundDialogAdaper();
        recyclerView.setAdapter(eraseSoundDialogAdaper);
        show();

    }



    /**
     * The body is empty, so a click routed here does nothing.
     */
    @Override
    public void onClick(View view) {

    }
}
