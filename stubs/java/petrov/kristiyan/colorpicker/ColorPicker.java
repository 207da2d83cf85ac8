// Replacement for kristiyanP's colorpicker ColorPicker (library not served here): a dialog of
// colour swatches built in code. Tapping one reports its position and colour and closes the
// dialog; Cancel or Back reports onCancel.
package petrov.kristiyan.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

public class ColorPicker {

    public interface OnChooseColorListener {
        void onChooseColor(int position, int color);

        void onCancel();
    }

    private static final int[] COLORS = {
            0xFF000000, 0xFFFFFFFF, 0xFFF44336, 0xFFFF9800,
            0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0
    };

    private final Context context;
    private OnChooseColorListener listener;

    public ColorPicker(Context context) {
        this.context = context;
    }

    /**
     * The listener is read when a choice is made, so it may be set after show().
     */
    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Choose a colour");
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        int margin = size / 6;

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        for (int i = 0; i < COLORS.length; i++) {
            final int position = i;
            View swatch = new View(context);
            swatch.setBackgroundColor(COLORS[i]);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a swatch closes the dialog and reports the colour at once. In the
                    // library, this listener is called only when OK is pressed after a swatch is
                    // selected, and reporting on tap belongs to its fast-choose listener, which
                    // this stub lacks.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onChooseColor(position, COLORS[position]);
                    }
                }
            });
            grid.addView(swatch);
        }

        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);
        root.addView(grid);
        root.addView(cancel);
        dialog.setContentView(root);
        dialog.show();
    }
}
