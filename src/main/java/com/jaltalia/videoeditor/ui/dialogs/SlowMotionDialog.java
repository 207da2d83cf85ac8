/*
 * Lets the user pick a duration in seconds and a frame rate from two spinners and reports them
 * through OnAddSlowMotionEffect. The constructor only stores the upper time limit and loads the
 * font. The views are built in onCreate, so the caller calls show() and sets the listener with
 * setOnAddSlowMotion. Each spinner position is used directly as its value: position 0 is a header
 * label and position n means n seconds or n fps. Submit requires both positions to be non-zero.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.jaltalia.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class SlowMotionDialog extends Dialog implements View.OnClickListener {
    private Button cancelbutton, submitbutton;
    Context context;
    Typeface typeface;
    OnAddSlowMotionEffect onAddSlowMotion;
    /**
     * Selected spinner positions. A value of 0 means the header entry is still selected.
     */
    int durationSeconds = 0, framerate = 0;
    /**
     * Upper bound of the duration list, taken from the constructor's time argument.
     */
    int seconds;

    public interface OnAddSlowMotionEffect {
        void addSlowMotion(int seconds, int framerate);

    }

    /**
     * With time=5 the duration list is the header followed by 1Sec through 5Sec. With time=0 only
     * the header exists, so submit can never pass the check.
     */
    public SlowMotionDialog(Context context, int time) {
        super(context);
        this.context = context;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "impact.ttf");
        seconds = time;
    }

    public void setOnAddSlowMotion(OnAddSlowMotionEffect onAddSlowMotion) {
        this.onAddSlowMotion = onAddSlowMotion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are built on the first show(), which also keeps requestWindowFeature ahead of
        // setContentView.
        init();
    }

    private Spinner durationspinner, fpsSpinner;

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().windowAnimations = R.style.SelectDialogAnimation;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // After the content is set, the decor view's first child gets a fade-in, on top of the
        // window animation set above.
        setContentView(R.layout.slowmotiondialoglayout);
        ((ViewGroup) getWindow().getDecorView())
                .getChildAt(0)
                .startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        cancelbutton = (Button) this.findViewById(R.id.cancelbutton);
        submitbutton = (Button) this.findViewById(R.id.submitbutton);
        cancelbutton.setTypeface(typeface);
        submitbutton.setTypeface(typeface);
        durationspinner = (Spinner) this.findViewById(R.id.duration);
        fpsSpinner = (Spinner) this.findViewById(R.id.fps);
        cancelbutton.setOnClickListener(this);
        submitbutton.setOnClickListener(this);
        List<String> duration = new ArrayList<>();
        List<String> fps = new ArrayList<>();
        // The loop includes seconds itself, so there are seconds+1 entries and each position
        // equals its number of seconds.
        for (int i = 0; i <= seconds; i++) {
            if (i == 0) {
                duration.add("Seconds" + "   ");
            } else {
                duration.add(i + "Sec");
            }
        }
        // Positions 1 to 29 map to 1 to 29 fps, so a submitted frame rate lies in that range.
        for (int i = 0; i <= 29; i++) {
            if (i == 0) {
                fps.add("Fps" + "   ");
            } else {
                fps.add(i + "Fps");
            }
        }
        ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, duration);
        ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, fps);

        dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        durationspinner.setAdapter(dAdapter);
        fpsSpinner.setAdapter(fAdapter);
        durationspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Because of how the list is built, the position is the chosen number of seconds.
                durationSeconds = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        fpsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                framerate = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitbutton:
                // Choosing "3Sec" and "24Fps" stores positions 3 and 24, which are passed on as
                // seconds=3 and framerate=24.
                if (durationSeconds != 0 && framerate != 0) {
                    if (onAddSlowMotion != null) {
                        onAddSlowMotion.addSlowMotion(durationSeconds, framerate);
                        this.dismiss();
                    }
                } else {
                    // If either spinner is still on its header, a notice opens and this dialog
                    // stays open.
                    SelectItemDialog selectItemDialog = new SelectItemDialog(context, "Pleas select fields!");
                    selectItemDialog.show();
                }
                break;
            case R.id.cancelbutton:
                this.dismiss();
                break;
        }
    }
}
