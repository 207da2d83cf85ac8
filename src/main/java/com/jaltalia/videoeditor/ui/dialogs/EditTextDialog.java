/*
 * Collects a text overlay: the string, a font size, a display duration up to the given number of
 * seconds, and a colour from a ColorPicker. The spinner listeners and the colour callback store
 * choices in fields, and submit checks that every one has been made before adding a new
 * EditTextModal to the shared EditTextModal.getInstance() collection and notifying an optional
 * OnSubmitAddText listener. Incomplete input opens a SelectItemDialog and keeps this dialog open.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.models.EditTextModal;

import java.util.ArrayList;
import java.util.List;

import petrov.kristiyan.colorpicker.ColorPicker;

public class EditTextDialog extends Dialog implements View.OnClickListener, ColorPicker.OnChooseColorListener {

    private Button cancelbutton,  submitbutton,colorpicker;
    private Context context;
    private EditText editText;
    private Spinner font,durationspinner;
    ColorPicker colorPickerDialog;

    /**
     * Spinner index from 0 to 30; 0 means no size chosen yet.
     */
    int fontSizeIndex =0;
    /**
     * Seconds chosen, equal to the duration spinner index; 0 means none.
     */
    int durationSeconds=0;
    /**
     * Colour from the picker; 0 marks none chosen, so a picked colour whose int value is 0 is
     * treated the same as none.
     */
    int colorcode=0;
    /**
     * Upper bound for the duration choices.
     */
    int seconds ;
    Typeface typeface;
    OnSubmitAddText onSubmitAddText;

    public void setOnSubmitAddText(OnSubmitAddText onSubmitAddText) {
        this.onSubmitAddText = onSubmitAddText;
    }

    public interface OnSubmitAddText {
        void onSubmit(String text);
    }

    public EditTextDialog(Context context, int seconds) {
        super(context);
        this.context = context;
        this.seconds = seconds;
        typeface = Typeface.createFromAsset(context.getAssets(),"impact.ttf");
        // The layout is built straight from the constructor; onCreate adds nothing.
        init(seconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init(final int seconds) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().windowAnimations = R.style.SelectDialogAnimation;
        getWindow().getAttributes().gravity=Gravity.CENTER;
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.edittextlayout);
        cancelbutton=(Button)findViewById(R.id.cancelbutton);
        submitbutton=(Button)findViewById(R.id.submitbutton);
        cancelbutton.setTypeface(typeface);
        submitbutton.setTypeface(typeface);
        colorpicker=(Button)findViewById(R.id.colorpicker);
        colorpicker.setTypeface(typeface);
        font=(Spinner)findViewById(R.id.fontsize);
        editText=(EditText)findViewById(R.id.textedit);
        durationspinner=(Spinner)findViewById(R.id.duration);
        cancelbutton.setOnClickListener(this);
        submitbutton.setOnClickListener(this);
        colorpicker.setOnClickListener(this);
        List<String> fontSizeLabels=new ArrayList<>();
        List<String> duration=new ArrayList<>();
        // Gives 31 entries: the placeholder at index 0, then 10 to 300 in steps of 10, so index i
        // stands for size i*10.
        for(int i=0;i<=30;i++)
        {
            if(i==0)
            {
                fontSizeLabels.add("select   ");
            }
            else
            {
                fontSizeLabels.add(String.valueOf(i*10)+"size");
            }
        }

        // Gives seconds+1 entries, so index i stands for i seconds; with seconds at 0 only the
        // placeholder exists and submit can never pass its check.
        for(int i=0;i<=seconds;i++)
        {
            if(i==0)
            {
                duration.add("Seconds   ");
            }
            else
            {
                duration.add(i+"Sec");
            }

        }
        // Both spinners use the platform's stock item and drop-down layouts.
        final ArrayAdapter<String> fontAdapter=new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, fontSizeLabels);
        fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final ArrayAdapter<String> durationAdapter=new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,duration);
        durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        font.setAdapter(fontAdapter);
        durationspinner.setAdapter(durationAdapter);
        font.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the "select" placeholder, so it leaves fontSizeIndex at 0
                fontSizeIndex=i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        durationspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the "Seconds" placeholder, so it leaves durationSeconds at 0
                durationSeconds=i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.colorpicker:

                // A new picker is built on each tap; the listener is attached after show() but
                // before the user can pick, so choices still reach onChooseColor.
                colorPickerDialog=new ColorPicker(context);
                colorPickerDialog.show();
                colorPickerDialog.setOnChooseColorListener(this);
                break;
            case R.id.submitbutton:
                String text=editText.getText().toString();
                // All four choices are required; the text is not trimmed, so only an empty string
                // fails, not one of spaces.
                if(!text.isEmpty()&&fontSizeIndex!=0&&durationSeconds!=0&&colorcode!=0)
                {
                    EditTextModal editTextModal=new EditTextModal();
                    editTextModal.setColorcode(colorcode);
                    editTextModal.setDuration(durationSeconds);
                    // fontSizeIndex holds the spinner index, so scale it back: index 5 becomes font
                    // size 50.
                    editTextModal.setFontsize(fontSizeIndex*10);
                    editTextModal.setText(text);
                    // Added to the same shared collection that DeleteComponentDialog lists under
                    // id 1.
                    EditTextModal.getInstance().add(editTextModal);
                    if (onSubmitAddText != null) {
                        // The listener receives the fixed string "text" whatever was typed.
                        onSubmitAddText.onSubmit("text");
                    }
                    dismiss();

                }
                else {
                    // This dialog stays open so the missing choice can be made and submit tapped
                    // again.
                    SelectItemDialog selectItemDialog=new SelectItemDialog(context,"Please Select a item?");
                    selectItemDialog.show();

                }
                break;
            case R.id.cancelbutton:
                dismiss();
                break;
        }
    }

    /**
     * Stores the picked colour for the submit check; the position argument is not used.
     */
    @Override
    public void onChooseColor(int position, int color) {
        colorcode=color;
        Log.e("COLORPICKER",""+color);

    }

    /**
     * Cancelling the picker keeps any colour picked earlier.
     */
    @Override
    public void onCancel() {

    }
}
