/*
 * Shows a fading-in menu of editing actions at the top right of the window and routes each tap
 * either to a follow-up dialog or to a host callback. The host stores its callbacks and the
 * remaining seconds through the setters before the menu is used. Each tap builds the follow-up
 * dialog, passes on the current callback and seconds, and usually dismisses the menu. Objects, add
 * media, slow motion and insert poster run only when Config reports the pro version; otherwise
 * they show a buy prompt. Home first checks the shared view models for unsaved items. If there are
 * any, SaveDialog chooses between the save and home callbacks through saveOrDiscardListener.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.models.EditTextModal;
import com.jaltalia.videoeditor.models.ImageViewModel;
import com.jaltalia.videoeditor.models.ObjectsViewModel;
import com.jaltalia.videoeditor.models.SlowMotionViewModel;
import com.jaltalia.videoeditor.models.SoundBackgroundModel;
import com.jaltalia.videoeditor.models.VideoViewModel;
import com.jaltalia.videoeditor.ui.activities.MyApplication;
import com.jaltalia.videoeditor.ui.fragments.Fragment_VideoRunning;

public class VideoEditingOptionsDialog extends Dialog implements View.OnClickListener {
    private TextView object,home,soundeffect,addtext,addmedia,slowmotion,erase,remove,save,insertposter;
    ImageView image_object_lock,image_slowmotion_lock,image_addmedia_lock;
    /**
     * Kept alongside seconds, the int copy that the follow-up dialogs receive.
     */
    long remainingSeconds ;
    private ImageView mImgRightArrow;
    private Context context;
    /**
     * Remaining time in whole seconds, 0 until setRemainingSeconds runs; it is passed to the
     * objects, sound effect, add text and slow motion dialogs.
     */
    int seconds;
    OnHome onHome;
    OnsaveVideo onsaveVideo;
    Typeface typeface;
    /**
     * These callbacks are handed to follow-up dialogs at the moment an option is tapped. One that
     * is still null is passed on as null, and a setter called later does not reach a dialog that
     * is already open.
     */
    ObjectsDialog.OnAddObjects onAddObjects;
    SlowMotionDialog.OnAddSlowMotionEffect onAddSlowMotionEffect;
    AddMediaDialog.OnAddMedia onAddMedia;
    SoundEffectDialog.OnAddSoundEffect onAddSoundEffect;
    EditTextDialog.OnSubmitAddText onSubmitAddText;
    InsertPosterDialog.OnAddPoster onAddPoster;
    DeleteTrimVideo.TrimVideoDelete trimVideoDelete;
    DeleteComponentDialog.RemoveView removeView;

    public void setOnAddPoster(InsertPosterDialog.OnAddPoster onAddPoster) {
        this.onAddPoster = onAddPoster;
    }

    public void setTrimVideoDelete(DeleteTrimVideo.TrimVideoDelete trimVideoDelete) {
        this.trimVideoDelete = trimVideoDelete;
    }

    public void setRemoveView(DeleteComponentDialog.RemoveView removeView) {
        this.removeView = removeView;
    }

    /**
     * Narrows the long to an int; for example, 90 gives seconds 90, and the sound effect dialog
     * then offers 1Sec to 90Sec. Values beyond the int range wrap, as a Java narrowing cast keeps
     * only the low 32 bits.
     */
    public void setRemainingSeconds(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
        seconds = (int) remainingSeconds;
        Log.e("EDITTEXT","seconds="+seconds);
    }

    /**
     * Implemented by the host; onHomePress runs on a Home tap when there are no changes, or on the
     * discard choice in SaveDialog.
     */
    public interface OnHome{
        void onHomePress();
    }

    /**
     * onVideoSave runs from the Save option and from the save choice in SaveDialog.
     */
    public interface  OnsaveVideo{
        void onVideoSave();
    }

    public void setOnHome(OnHome onHome) {
        this.onHome = onHome;
    }

    public void setOnsaveVideo(OnsaveVideo onsaveVideo) {
        this.onsaveVideo = onsaveVideo;
    }

    public void setOnAddObjects(ObjectsDialog.OnAddObjects onAddObjects) {
        this.onAddObjects = onAddObjects;
    }

    public void setOnAddMedia(AddMediaDialog.OnAddMedia onAddMedia) {
        this.onAddMedia = onAddMedia;
    }

    public void setOnAddSlowMotionEffect(SlowMotionDialog.OnAddSlowMotionEffect onAddSlowMotionEffect) {
        this.onAddSlowMotionEffect = onAddSlowMotionEffect;
    }

    public void setOnAddSoundEffect(SoundEffectDialog.OnAddSoundEffect onAddSoundEffect) {
        this.onAddSoundEffect = onAddSoundEffect;
    }

    public void setOnSubmitAddText(EditTextDialog.OnSubmitAddText onSubmitAddText) {
        this.onSubmitAddText = onSubmitAddText;
    }

    /**
     * Only stores the context and loads the typeface; the layout waits for onCreate, so the views
     * stay null until the dialog is shown.
     */
    public VideoEditingOptionsDialog(Context context) {
        super(context);
        this.context=context;
        typeface = Typeface.createFromAsset(context.getAssets(),"impact.ttf");
    }
    /**
     * Builds and shows a separate instance, whose onCreate lays it out. Listeners and pause time
     * set on this instance are not carried over to it.
     */
    public void show(Context context) {
        VideoEditingOptionsDialog dialog = new VideoEditingOptionsDialog(context);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // Top and right gravity pins the menu to the window's upper right corner.
        getWindow().getAttributes().gravity = Gravity.TOP | Gravity.RIGHT;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.popup_videoediting);
        // The fade-in runs on the decor view's first child, so it has to follow setContentView.
        ViewGroup container = (ViewGroup) getWindow().getDecorView();
        View content = container.getChildAt(0);
        Animation anim = AnimationUtils.loadAnimation(getContext(),
                android.R.anim.fade_in);
        content.startAnimation(anim);
         mImgRightArrow = (ImageView) findViewById(R.id.image_righarrow);
        mImgRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Closing through the arrow reveals the fragment's static left arrow, as the end
                // of onClick also does after every option tap.
                Fragment_VideoRunning.imageAerrowleft.setVisibility(View.VISIBLE);
            }
        });
        object=(TextView) findViewById(R.id.object);
        home=(TextView) findViewById(R.id.home);
        soundeffect=(TextView) findViewById(R.id.soundeffect);
        addtext=(TextView) findViewById(R.id.addtext);
        addmedia=(TextView) findViewById(R.id.addmedia);
        slowmotion=(TextView) findViewById(R.id.slowmotion);
        erase=(TextView) findViewById(R.id.erase);
        remove=(TextView) findViewById(R.id.remove);
        save=(TextView) findViewById(R.id.save);
        insertposter=(TextView) findViewById(R.id.insertposter);
        insertposter.setTypeface(typeface);
        insertposter.setOnClickListener(this);


        object.setTypeface(typeface);
        home.setTypeface(typeface);
        soundeffect.setTypeface(typeface);
        addtext.setTypeface(typeface);
        addmedia.setTypeface(typeface);
        slowmotion.setTypeface(typeface);
        erase.setTypeface(typeface);
        remove.setTypeface(typeface);
        save.setTypeface(typeface);

        object.setOnClickListener(this);
        home.setOnClickListener(this);
        soundeffect.setOnClickListener(this);
        addtext.setOnClickListener(this);
        addmedia.setOnClickListener(this);
        slowmotion.setOnClickListener(this);
        erase.setOnClickListener(this);
        remove.setOnClickListener(this);
        save.setOnClickListener(this);

        image_object_lock=(ImageView)findViewById(R.id.image_obkect_lock);
        image_addmedia_lock=(ImageView)findViewById(R.id.image_addmedia_lock);
        image_slowmotion_lock=(ImageView)findViewById(R.id.image_slowmotion_lock);

        // Only the pro version hides the lock icons on the three gated items that have them;
        // insert poster has no lock icon but is still gated in onClick.
        if(Config.getAppVersion(context).equals("pro")){
            image_slowmotion_lock.setVisibility(View.GONE);
            image_addmedia_lock.setVisibility(View.GONE);
            image_object_lock.setVisibility(View.GONE);
        }

    }







    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home:
                // With unsaved items, SaveDialog opens near the tapped label, and the menu stays
                // open until the save or discard path dismisses it.
                if(checkChanges()){
                    int[] viewLocation = new int[2];
                    v.getLocationOnScreen(viewLocation);
                    // The anchor is the label's top-left screen corner moved 20 dp left and 20 dp
                    // down. For example, if dpToPx(20) returns 40 and the label sits at (600,
                    // 300), SaveDialog gets (560, 340). The same shift places AddMediaDialog,
                    // DeleteComponentDialog and InsertPosterDialog.
                    int margin= MyApplication.dpToPx(20);
                    int x=viewLocation[0] - margin;
                    int y= viewLocation[1] + margin;
                    SaveDialog saveDialog=new SaveDialog(context,x,y);
                    saveDialog.setSaveOrDiscardListener(saveOrDiscardListener);
                    saveDialog.show();
                }
                else {
                    // Without an onHome callback the tap does nothing, and the menu stays open;
                    // Save below behaves the same way without onsaveVideo.
                    if (onHome != null) {
                        onHome.onHomePress();
                        dismiss();
                    }
                }
                break;
            case R.id.object:
                // A non-pro tap here, as for add media, slow motion and insert poster, shows the
                // buy prompt and leaves the menu open.
                if(Config.getAppVersion(context).equals("pro")){
                ObjectsDialog objectsDialog= new ObjectsDialog(context,seconds);
                objectsDialog.setOnAddObjects(onAddObjects);
                objectsDialog.show();
                dismiss();}
                else {
                    SelectItemDialog selectItemDialog= new SelectItemDialog(context,"Buy Pro?");
                    selectItemDialog.show();
                }

                break;
            case R.id.soundeffect:
                // The sound effect dialog uses seconds as its longest duration choice; with 0 it
                // offers no duration, so its submit cannot pass.
                SoundEffectDialog soundEffectDialog= new SoundEffectDialog(context,seconds);
                soundEffectDialog.setOnAddSoundEffect(onAddSoundEffect);
                soundEffectDialog.show();
                dismiss();
                break;
            case R.id.addtext:
                EditTextDialog editTextDialog= new EditTextDialog(context,seconds);
                editTextDialog.setOnSubmitAddText(onSubmitAddText);
                editTextDialog.show();
                dismiss();
                break;
            case R.id.addmedia:
                if(Config.getAppVersion(context).equals("pro")){
                    int[] tablayoutcorners = new int[2];
                    v.getLocationOnScreen(tablayoutcorners);
                    int margin= MyApplication.dpToPx(20);
                    int x=tablayoutcorners[0] - margin;
                    int y= tablayoutcorners[1] + margin;
                // Add media, remove and insert poster leave the menu open behind the dialogs they
                // show, unlike the other options.
                AddMediaDialog addMediaDialog= new AddMediaDialog(context,x,y);
                addMediaDialog.setOnAddMedia(onAddMedia);
                addMediaDialog.show();
                }
                else {
                    SelectItemDialog selectItemDialog= new SelectItemDialog(context,"Buy Pro?");
                    selectItemDialog.show();
                }
                break;
            case R.id.slowmotion:
                if(Config.getAppVersion(context).equals("pro")){
                SlowMotionDialog slowMotionDialog= new SlowMotionDialog(context,seconds);
                slowMotionDialog.setOnAddSlowMotion(onAddSlowMotionEffect);
                slowMotionDialog.show();
                dismiss();}
                else {
                    SelectItemDialog selectItemDialog= new SelectItemDialog(context,"Buy Pro?");
                    selectItemDialog.show();
                }
                break;
            case R.id.erase:
                DeleteTrimVideo deleteTrimVideo=new DeleteTrimVideo(context);
                deleteTrimVideo.setTrimVideoDelete(trimVideoDelete);
                deleteTrimVideo.show();
                dismiss();
                break;
            case R.id.remove:
                int[] viewLocation = new int[2];
                v.getLocationOnScreen(viewLocation);
                int margin= MyApplication.dpToPx(20);
                int x=viewLocation[0] - margin;
                int y= viewLocation[1] + margin;
                DeleteComponentDialog deleteComponentDialog= new DeleteComponentDialog(context,x,y);
                deleteComponentDialog.setRemoveView(removeView);
                deleteComponentDialog.show();
                break;
            case R.id.save:
                if(onsaveVideo!=null){
                    onsaveVideo.onVideoSave();
                    dismiss();
                }
                break;
            case R.id.insertposter:
                if(Config.getAppVersion(context).equals("pro")){
                    int[] tablayoutcorner = new int[2];
                    v.getLocationOnScreen(tablayoutcorner);
                    int margins= MyApplication.dpToPx(20);
                    int xpos=tablayoutcorner[0] - margins;
                    int ypos= tablayoutcorner[1] + margins;
                InsertPosterDialog insertPosterDialog=new InsertPosterDialog(context,xpos,ypos);
                insertPosterDialog.setOnAddPoster(onAddPoster);
                insertPosterDialog.show();
                }
                else {
                    SelectItemDialog selectItemDialog= new SelectItemDialog(context,"Buy Pro?");
                    selectItemDialog.show();
                }
                break;
            default:
                break;
        }

        // Runs after every tap, including the default case and taps that keep the menu open, so
        // the left arrow can show while this menu is still visible.
        Fragment_VideoRunning.imageAerrowleft.setVisibility(View.VISIBLE);
    }



    /**
     * True when any of the six shared models holds an item. For example, one text entry and
     * nothing else gives txtSize 1 and so true, which sends Home through SaveDialog.
     */
    public boolean checkChanges() {
        int txtSize = EditTextModal.getInstance().size();
        int imgSize = ImageViewModel.getInstance().size();
        int videoSize = VideoViewModel.getInstance().size();
        int objSize = ObjectsViewModel.getInstance().size();
        int sndSize = SoundBackgroundModel.getInstance().size();
        int slowmotionSize = SlowMotionViewModel.getInstance().size();

        return txtSize != 0 || imgSize != 0 || objSize != 0 || videoSize!= 0 || sndSize != 0 || slowmotionSize!= 0;
    }

    /**
     * Built along with the dialog, so it is ready before any Home tap. Its dismiss calls close
     * this menu, not SaveDialog, and each branch acts only when its callback is set.
     */
    SaveDialog.SaveOrDiscardListener saveOrDiscardListener= new SaveDialog.SaveOrDiscardListener() {
        @Override
        public void onSave() {
            if(onsaveVideo!=null){
                onsaveVideo.onVideoSave();
                dismiss();
            }
        }

        @Override
        public void onDiscard() {
            if (onHome != null) {
                onHome.onHomePress();
                dismiss();
            }
        }
    };
}
