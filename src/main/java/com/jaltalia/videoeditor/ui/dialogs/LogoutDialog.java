package com.jaltalia.videoeditor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.ui.activities.SplashActivity;

import java.io.File;

/** This is a confirmation dialog, which pops up once the user clicks on logout
 * If user accepts the logout dialog confirmation than the preferences are cleared and the marker, category and video tables are emptied
 * else the dialog dismiss
 */

public class LogoutDialog extends Dialog {
    DataBaseHelper dataBaseHelper;

    /**
     * init builds the content before the dialog is first shown, because onCreate is not overridden
     * here.
     */
    public static void show(Context context) {
        LogoutDialog dialog = new LogoutDialog(context);
        dialog.init();
        dialog.show();
    }

    private Context context;

    public LogoutDialog(Context context) {
        super(context);
        this.context = context;
    }

    private TextView textLogoutOk;
    private TextView textLogoutCancel;

    private void init() {
        dataBaseHelper = new DataBaseHelper(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.popup_two);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.text_logout_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order of logout: preferences are cleared, the three tables are emptied, files
                // are removed, and only then is the splash screen started.
                Config.removeOrClearPerferance(context);
                dataBaseHelper.deleteTables("marker");
                dataBaseHelper.deleteTables("category");
                dataBaseHelper.deleteTables("video");


              /*dropFolder clears the files stored
              * in the "Folder" directory
              * on external storage*/
                dropFolder();
                Intent intent = new Intent(context, SplashActivity.class);
                context.startActivity(intent);

                dismiss();
            }
        });






        findViewById(R.id.text_logout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        show();
    }

    public void dropFolder(){
        dropFolder(new File(Environment.getExternalStorageDirectory()+"/Folder"));
    }

    /**
     * Deletes everything inside the folder, emptying subfolders first (recordings, edits, GIFs and
     * sounds live in subfolders); the folder itself stays. Delete results are not checked.
     */
    private void dropFolder(File file){
        if (file.isDirectory())
        {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++)
            {
                dropFolder(new File(file, children[i]));
                new File(file, children[i]).delete();
            }

        }

    }


}
