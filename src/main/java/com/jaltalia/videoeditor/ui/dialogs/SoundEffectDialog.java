/*
 * Shows a dialog for picking a sound effect and a duration, then hands the pick to a registered
 * callback. The constructor lays out the window and fills both spinners, with placeholder effect
 * labels at first. onCreate then asks SoundEffectApi for the user's effects. Its success callback
 * replaces the labels with the returned names and keeps the entries in list. Spinner listeners
 * record the chosen positions. Submit turns them into a label, a seconds count and the entry's
 * attachment for OnAddSoundEffect.addSound, so the callback must be set with setOnAddSoundEffect
 * before submit is pressed.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.models.SoundEffectModel;
import com.jaltalia.videoeditor.retrofits.api.SoundEffectApi;

import java.util.ArrayList;
import java.util.List;

public class SoundEffectDialog extends Dialog implements View.OnClickListener, SoundEffectApi.OnSoundEffectApiListener {
    private Button cancelbutton, submitbutton;
    private Spinner soundeffectspinner,durationspinner;
    /**
     * Upper bound of the duration spinner; for example, 5 gives the choices 1Sec to 5Sec after the
     * placeholder.
     */
    int seconds;
    Context context;
    Typeface typeface;
    /**
     * Spinner positions, where 0 is the prompt row; submit needs both to be above 0.
     */
    int soundeffectnumber=0,durationSeconds=0;
    List<String> soundeffect= new ArrayList<>();
    List<String> duration= new ArrayList<>();
    /**
     * Stays null until the API reports success, and submit refuses to proceed while it is null.
     */
    List<SoundEffectModel.DataBean> list;
    SoundEffectApi soundEffectApi;
    public interface OnAddSoundEffect{
        /**
         * Receives the effect's spinner label, the chosen whole seconds and the matching entry's
         * attachment string.
         */
        void addSound(String name,int duration,String url);
    }

    public SoundEffectDialog(Context context,int seconds) {

        super(context);
        this.context=context;
        this.seconds=seconds;
        // Loaded before init because init applies it to both buttons.
        typeface = Typeface.createFromAsset(context.getAssets(),"impact.ttf");
    // Runs the window setup inside the constructor, so requestWindowFeature comes before
    // setContentView as Android requires, and the views exist before show is called.
    init(seconds);
    }

    OnAddSoundEffect onAddSoundEffect;

    public void setOnAddSoundEffect(OnAddSoundEffect onAddSoundEffect) {
        this.onAddSoundEffect = onAddSoundEffect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        soundEffectApi= new SoundEffectApi(this);
        if(context!=null){
            // The request runs when the dialog is first created, which happens on the first show;
            // results arrive through the OnSoundEffectApiListener methods below.
            soundEffectApi.connect(Config.getUserID(context),"sound effect");
        }

    }
    private void init(int seconds) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().windowAnimations = R.style.SelectDialogAnimation;//通过style来加载dialog动画
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.soundeffectdialoglayout);
        cancelbutton = (Button) findViewById(R.id.cancelbutton);
        submitbutton = (Button) findViewById(R.id.submitbutton);
        cancelbutton.setTypeface(typeface);
        submitbutton.setTypeface(typeface);
        soundeffectspinner=(Spinner) findViewById(R.id.effects);
        durationspinner=(Spinner) findViewById(R.id.duration);
        cancelbutton.setOnClickListener(this);
        submitbutton.setOnClickListener(this);
        // Placeholder labels used until a response arrives: the prompt, then 10 to 300 in steps of
        // 10, 31 entries in all. They can't be submitted, because list is still null.
        for(int i=0;i<=30;i++){
            if(i==0){
                soundeffect.add("select    ");
            }
            else
            soundeffect.add(String.valueOf(i*10));
        }
        // One entry per second plus the prompt; with seconds 3 the list is the prompt, 1Sec, 2Sec,
        // 3Sec. With seconds 0 only the prompt remains, so submit can never pass.
        for(int i=0;i<=seconds;i++){
            if(i==0){
                duration.add("Seconds   ");
            }
            else
                duration.add(i+"Sec");
        }
        ArrayAdapter<String> soundeffectArrayAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,soundeffect);
        soundeffectArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> durationArrayAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,duration);
        durationArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        soundeffectspinner.setAdapter(soundeffectArrayAdapter);
        durationspinner.setAdapter(durationArrayAdapter);

        soundeffectspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen position; the prompt at 0 leaves it at 0, as before any selection.
                soundeffectnumber=i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        durationspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position equals seconds, and the placeholder at 0 leaves it at 0.
                durationSeconds=i;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });






    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submitbutton:
                // The effects must have loaded and both spinners must have reported a selection.
                // The dialog closes only when a listener is set; without one, submit does nothing.
                if(list!=null&&soundeffectnumber!=0&&durationSeconds!=0){
                    if(onAddSoundEffect!=null){
                        // After a response the label at position p names list entry p - 1, as the
                        // prompt comes first.
                        onAddSoundEffect.addSound(soundeffect.get(soundeffectnumber),durationSeconds,list.get(soundeffectnumber-1).getAttachment());
                        dismiss();
                    }
                }
                else {
                    // Shown for a missing choice, and also while the effects have not loaded.
                    SelectItemDialog selectItemDialog = new SelectItemDialog(context,"Please select a Item?");
                    selectItemDialog.show();
                }
                break;
            case R.id.cancelbutton:
                this.dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    public void onSoundEffectApiSuccess(SoundEffectModel genricResponse) {
        // Rebuilds the labels from the response: the prompt, then each effect's name, so label i
        // names list entry i - 1. An empty response leaves only the prompt.
        soundeffect.clear();
        list=genricResponse.getData();
        for(int i=0;i<=genricResponse.getData().size();i++){
            if(i==0){
                soundeffect.add("select    ");
            }
            else
                soundeffect.add(genricResponse.getData().get(i-1).getName());
        }
        ArrayAdapter<String> soundeffectArrayAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,soundeffect);
        soundeffectspinner.setAdapter(soundeffectArrayAdapter);
    }

    /**
     * A failure or an exception leaves list as it was, null if no success came before, so submit
     * keeps showing the prompt dialog.
     */
    @Override
    public void onSoundEffectApiFailure(SoundEffectModel genricResponse) {

    }

    @Override
    public void onSoundEffectApiException(String error) {

    }
}
