package com.jaltalia.videoeditor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.models.ObjectsModel;
import com.jaltalia.videoeditor.retrofits.api.ObjectsApi;
import com.jaltalia.videoeditor.ui.adapter.ObjectsDialogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * this dialog is used for popping up the object dialog box on the screen of device
 * It loads the available objects and lets the user pick one along with a display duration.
 */
public class ObjectsDialog extends Dialog implements View.OnClickListener, ObjectsApi.OnObjectsApiListener {

    private Button cancelbutton, submitbutton;
    private Spinner durationspinner;
    int durationSeconds = 0;
    List<String> duration = new ArrayList<>();
    RecyclerView objects;
    Context context;
    Typeface typeface;
    int seconds;
    ObjectsApi objectsApi;
    View prevView = null;
    /**
     * This stays null until an object is tapped; submit is refused while it is null.
     */
    String gifUri = null;
    String gifname;


    /*interface OnAddobjects is used to call the java method which is used to
        * add the object which is in the form of the gif to the ImageView present in the view*/
    public interface OnAddObjects {
        void onAddGif(String uri, int duration, String name);
    }

    OnAddObjects onAddObjects;

    public void setOnAddObjects(OnAddObjects onAddObjects) {
        this.onAddObjects = onAddObjects;
    }

    /**
     * init runs from the constructor, so the views and spinner exist before the dialog is shown.
     * seconds sets the largest duration offered.
     */
    public ObjectsDialog(Context context, int seconds) {
        super(context);
        this.context = context;
        this.seconds = seconds;
        typeface = Typeface.createFromAsset(context.getAssets(), "impact.ttf");
        init(seconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The object list is requested when the dialog is first created. The grid stays empty if
        // the request fails or throws, because both handlers do nothing.
        objectsApi = new ObjectsApi(this);
        if (context != null) {
            objectsApi.connect(Config.getUserID(context), "objects");
        }
    }

    /*This method is used to configure the layout of the object dialog box*/
    private void init(int seconds) {

        //removes the title bar of the dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /* touching outside the dialog does not cancel it*/
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().windowAnimations = R.style.SelectDialogAnimation;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.objectsdialoglayout);

        cancelbutton = findViewById(R.id.cancelbutton);

        submitbutton = findViewById(R.id.submitbutton);

        cancelbutton.setTypeface(typeface);
        submitbutton.setTypeface(typeface);

        durationspinner = findViewById(R.id.duration);

        cancelbutton.setOnClickListener(this);
        submitbutton.setOnClickListener(this);
        objects = findViewById(R.id.rv_object);


        // This gives seconds+1 entries with a placeholder at index 0. With seconds = 0, only the
        // placeholder is offered.
        for (int i = 0; i <= seconds; i++) {
            //used to indicate the time in the seconds
            if (i == 0)
                duration.add("Seconds   ");
            else
                duration.add(i + "Sec");
        }

        /*Adapter is created to set the available number of seconds present in the dialog box*/
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, duration);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationspinner.setAdapter(dataAdapter);

        /*Listener is added to get the information of the duration from the user
         * and take action based on the selected duration*/
        durationspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            /*This method is perform some action based on the selected item along with some value*/
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position equals seconds, and the placeholder at 0 leaves it at 0. For example,
                // "5Sec" gives 5.
                durationSeconds = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        /*onClick is used to perform some action based on the the button click*/
        switch (v.getId()) {
            case R.id.submitbutton:
                /*when submitbutton is click and
                * the durationSeconds in still zero or
                * gifUri is null a message is shown
                * asking the user to select an item*/
                if (durationSeconds == 0 || gifUri == null) {
                    SelectItemDialog dialog = new SelectItemDialog(context, "Please Select a Item?");
                    dialog.show();
                } else {

                    /*Add the gif on the image view and then dismiss the box */
                    if (onAddObjects != null) {
                        onAddObjects.onAddGif(gifUri, durationSeconds, gifname);
                        dismiss();
                    }
                }
                break;
            case R.id.cancelbutton:
                dismiss();
        }
    }

    @Override
    public void onObjectsApiSuccess(final ObjectsModel data) {
        final ObjectsDialogAdapter objectsDialogAdapter = new ObjectsDialogAdapter(context, data.getData());
        // The objects grid shows 5 per row.
        objects.setLayoutManager(new GridLayoutManager(context, 5));
        objects.setAdapter(objectsDialogAdapter);

        objectsDialogAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the item's index into data.getData(), set by the adapter.
                int pos = (int) v.getTag();
                gifUri = data.getData().get(pos).getAttachment();
                gifname = data.getData().get(pos).getName();
                // Selection is single: the new view is marked, and the previously marked one is
                // cleared unless it is the same view.
                v.setSelected(true);
                if (v != prevView && prevView != null) {
                    prevView.setSelected(false);
                }

                prevView = v;
            }
        });

    }

    @Override
    public void onObjectsApiFailure(ObjectsModel data) {

    }

    @Override
    public void onObjectsApiException(String message) {

    }
}
