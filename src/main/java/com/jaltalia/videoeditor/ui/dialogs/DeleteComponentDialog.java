/*
 * Lists every item held by six shared model singletons (text, objects, background sound, images,
 * videos, slow motion) in one list and deletes the ones the user ticks. The dialog is placed at
 * caller-supplied pixel offsets from the top-left corner, and its content is built in onCreate
 * when the dialog is first shown. createList flattens the models into AllComponentsModel entries
 * tagged with a type id and a per-model index. The done button maps each ticked entry back through
 * that id and index, removes it from its model, hands any view to the RemoveView listener, then
 * rebuilds the list.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.models.AllComponentsModel;
import com.jaltalia.videoeditor.models.EditTextModal;
import com.jaltalia.videoeditor.models.ImageViewModel;
import com.jaltalia.videoeditor.models.ObjectsViewModel;
import com.jaltalia.videoeditor.models.SlowMotionViewModel;
import com.jaltalia.videoeditor.models.SoundBackgroundModel;
import com.jaltalia.videoeditor.models.VideoViewModel;
import com.jaltalia.videoeditor.ui.adapter.ComponentDeleteAdapter;
import com.jaltalia.videoeditor.utils.MyMessageBackGround;

import java.util.ArrayList;
import java.util.List;

public class DeleteComponentDialog extends Dialog {

    private Context context;
    TextView done;
    RecyclerView rv_allitems;
    /**
     * Flattened entries rebuilt by createList; the adapter is handed this same object, which is
     * then refilled in place rather than replaced.
     */
    List<AllComponentsModel> list = new ArrayList<>();
    Typeface typeface;
    /**
     * Window offsets in pixels, copied into the layout parameters in init with TOP|LEFT gravity.
     */
    int positionX, positionY;
    /**
     * Optional listener; while it is null, deletions still happen in the models but no view is
     * reported.
     */
    RemoveView removeView;
    /**
     * View of the entry being deleted, cleared and reset on each loop step so it can be passed on
     * after the model removal.
     */
    View removedView;

    /**
     * May be called before or after the dialog is shown, since the listener is read only when done
     * is tapped.
     */
    public void setRemoveView(RemoveView removeView) {
        this.removeView = removeView;
    }

    /**
     * Receives one call for each deleted text, object, image or video entry, with that entry's
     * view.
     */
    public interface RemoveView {
        void onRemoveView(View view);
    }

    /**
     * Stores the offsets and loads the impact.ttf typeface from the app's assets; the window
     * itself is configured later in onCreate.
     */
    public DeleteComponentDialog(Context context, int positionX, int positionY) {
        super(context);
        this.context = context;
        this.positionX = positionX;
        this.positionY = positionY;

        typeface = Typeface.createFromAsset(context.getAssets(), "impact.ttf");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All window setup runs here, so nothing is laid out until the dialog is first shown.
        init();
    }

    private void init() {
        // Requested before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        getWindow().getAttributes().windowAnimations = R.style.SelectDialogAnimation;
        // With TOP|LEFT gravity the x and y fields act as offsets from the top-left corner instead
        // of shifting the window away from the center.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = positionX;
        wmlp.y = positionY;
        Log.e("DIALOGPOSITION", "x=" + positionX + ",y=" + positionY);

        // A transparent window background leaves only the MyMessageBackGround drawable set on
        // rel_main visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.deletecomponentdialoglayout);
        final RelativeLayout rel_main = (RelativeLayout) findViewById(R.id.rel_main);
        rel_main.setBackgroundDrawable(new MyMessageBackGround(true));
        // The list is filled before the adapter is created, so the first layout already shows the
        // current model contents.
        createList();
        rv_allitems = (RecyclerView) findViewById(R.id.rv_allitems);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv_allitems.setLayoutManager(layoutManager);
        final ComponentDeleteAdapter componentDeleteAdapter = new ComponentDeleteAdapter(context, list);
        rv_allitems.setAdapter(componentDeleteAdapter);

        done = (TextView) findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walk backwards so removing an item does not shift the positions of the ones still to remove
                for (int p = list.size() - 1; p >= 0; p--) {
                    // Example: with two text items both ticked, entries 0 and 1 carry positions 0
                    // and 1; position 1 is removed first, so position 0 still names the right text
                    // item. Positions are per model and rise with list order inside each model, so
                    // the higher index of a model always goes first.
                    if (list.get(p).isSelected()) {
                        Log.e("COMPONENTPOSITION", "" + list.get(p).getPosition());
                        // Sound and slow-motion entries have no view, so none from an earlier
                        // entry may be passed on for them.
                        removedView = null;

                        // Ids 1 to 6 are the tags createList assigns; any other id removes
                        // nothing.
                        switch (list.get(p).getId()) {
                            case 1:
                                // The view is read before the removal, because afterwards that
                                // index holds a different item or none.
                                removedView = EditTextModal.getInstance().get(list.get(p).getPosition()).getView();
                                EditTextModal.getInstance().remove(list.get(p).getPosition());
                                break;
                            case 2:
                                removedView = ObjectsViewModel.getInstance().get(list.get(p).getPosition()).getView();
                                ObjectsViewModel.getInstance().remove(list.get(p).getPosition());
                                break;
                            case 3:
                                SoundBackgroundModel.getInstance().remove(list.get(p).getPosition());
                                break;
                            case 4:
                                removedView = ImageViewModel.getInstance().get(list.get(p).getPosition()).getView();
                                ImageViewModel.getInstance().remove(list.get(p).getPosition());
                                break;
                            case 5:
                                removedView = VideoViewModel.getInstance().get(list.get(p).getPosition()).getView();
                                VideoViewModel.getInstance().remove(list.get(p).getPosition());
                                break;
                            case 6:
                                SlowMotionViewModel.getInstance().remove(list.get(p).getPosition());
                                break;
                        }
                        // Only visual items yield a view; sound and slow-motion deletions change
                        // the model without a callback.
                        if (removeView != null && removedView != null) {
                            removeView.onRemoveView(removedView);
                        }
                    }
                }
                // Rebuilding renumbers positions to match the shortened models and clears every
                // tick; the dialog stays open for further deletions.
                createList();
                componentDeleteAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each loop runs from 0 to size() minus 1, so an empty model adds nothing. The order of the
     * six blocks fixes the list order that the backward walk in the done handler relies on, and
     * the ids set here must match the switch cases there.
     */
    public void createList() {
        list.clear();
        //Creating list items from EditText Modals
        for (int i = 0; i <= EditTextModal.getInstance().size() - 1; i++) {
            AllComponentsModel allComponentsModel = new AllComponentsModel();
            allComponentsModel.setId(1);
            allComponentsModel.setObject(EditTextModal.getInstance().get(i));
            // Ticks start cleared on every rebuild.
            allComponentsModel.setSelected(false);
            // Position is the index within this model, not within the flattened list.
            allComponentsModel.setPosition(i);
            list.add(allComponentsModel);
        }

        //CreatingListItems from ObjectModal
        for (int i = 0; i <= ObjectsViewModel.getInstance().size() - 1; i++) {
            AllComponentsModel allComponentsModel = new AllComponentsModel();
            allComponentsModel.setId(2);
            allComponentsModel.setObject(ObjectsViewModel.getInstance().get(i));
            allComponentsModel.setSelected(false);
            allComponentsModel.setPosition(i);
            list.add(allComponentsModel);
        }

        //Creating List items from Background model
        for (int i = 0; i <= SoundBackgroundModel.getInstance().size() - 1; i++) {
            AllComponentsModel allComponentsModel = new AllComponentsModel();
            allComponentsModel.setId(3);
            allComponentsModel.setObject(SoundBackgroundModel.getInstance().get(i));
            allComponentsModel.setSelected(false);
            allComponentsModel.setPosition(i);
            list.add(allComponentsModel);
        }

        //Creating List Items from ImageViewModel
        for (int i = 0; i <= ImageViewModel.getInstance().size() - 1; i++) {
            AllComponentsModel allComponentsModel = new AllComponentsModel();
            allComponentsModel.setId(4);
            allComponentsModel.setObject(ImageViewModel.getInstance().get(i));
            allComponentsModel.setSelected(false);
            allComponentsModel.setPosition(i);
            list.add(allComponentsModel);
        }

        //Creating ListItems from VideoViewModal
        for (int i = 0; i <= VideoViewModel.getInstance().size() - 1; i++) {
            AllComponentsModel allComponentsModel = new AllComponentsModel();
            allComponentsModel.setId(5);
            allComponentsModel.setObject(VideoViewModel.getInstance().get(i));
            allComponentsModel.setSelected(false);
            allComponentsModel.setPosition(i);
            list.add(allComponentsModel);
        }

        //Creating ListItems from SlowMotionViewModal
        for (int i = 0; i <= SlowMotionViewModel.getInstance().size() - 1; i++) {
            AllComponentsModel allComponentsModel = new AllComponentsModel();
            allComponentsModel.setId(6);
            allComponentsModel.setObject(SlowMotionViewModel.getInstance().get(i));
            allComponentsModel.setSelected(false);
            allComponentsModel.setPosition(i);
            list.add(allComponentsModel);
        }
    }
}
