/*
 * A fragment for creating a user marker: pick a logo image, a name, a category from the local
 * database, and seconds before and after, then send it to the server. It also shows the user's
 * marker balance and lets the user buy more. init builds the views and spinners, reads the
 * categories and requests the balance; the balance callback then builds the horizontal list.
 * Spinner listeners and the image-picker result keep the chosen values in fields, which savemarker
 * reads. A successful purchase or add requests the balance again so the list is rebuilt, and every
 * failure or exception shows its message in a SelectItemDialog.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.models.AddMarkerByUserModel;
import com.jaltalia.videoeditor.models.AvailableMarkerModel;
import com.jaltalia.videoeditor.models.PurchaseMarkerModel;
import com.jaltalia.videoeditor.models.SavedCategoriesModel;
import com.jaltalia.videoeditor.retrofits.api.AddMarkerByUserApi;
import com.jaltalia.videoeditor.retrofits.api.AvailableMarkerApi;
import com.jaltalia.videoeditor.retrofits.api.PurchaseMarkerApi;
import com.jaltalia.videoeditor.ui.adapter.CreateMarkerAdapter;
import com.jaltalia.videoeditor.utils.Constant;
import com.jaltalia.videoeditor.utils.FileUtils;
import com.jaltalia.videoeditor.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateMarker extends Fragment implements View.OnClickListener, AvailableMarkerApi.OnAvailableMarkerApiListener, PurchaseMarkerApi.OnPurchaseMarkerApiListener, AddMarkerByUserApi.OnAddMarkerByUserApiListener {
    RecyclerView recyclerView;
    CreateMarkerAdapter createMarkerAdapter;
    Button savemarker, buymarker;
    AvailableMarkerApi availableMarkerApi;
    PurchaseMarkerApi purchaseMarkerApi;
    DataBaseHelper dataBaseHelper;
    AddMarkerByUserApi addMarkerByUserApi;

    ImageView markerimage;
    EditText markername;
    Spinner spinnercategory, spinnerbeforetime, spinneraftertime;
    /**
     * Request code sent with the image chooser and matched in onActivityResult to recognise its
     * result.
     */
    int PICK_IMAGE_REQUEST = 1333;
    TextView textmarkername, textcategory, textbeforetime, textaftertime, textimage;
    /**
     * Both hold spinner positions, and because row i reads "i Sec", a position is also the number
     * of seconds; 0 is the prompt row and means nothing chosen yet.
     */
    int before_second = 0;
    int after_second = 0;
    /**
     * Filesystem path of the chosen logo; it stays null until an image is picked, and save refuses
     * to send while it is null.
     */
    String mCurrentImagePath = null;
    List<SavedCategoriesModel> list_category;
    /**
     * Index into list_category of the selected category; it starts at 0, the first category.
     */
    int category_position = 0;
    Typeface typeface;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.createmarkerdialoglayout, container, false);
        init(view);
        return view;

    }

    public void init(View mView) {
        addMarkerByUserApi = new AddMarkerByUserApi(this);
        purchaseMarkerApi = new PurchaseMarkerApi(this);
        availableMarkerApi = new AvailableMarkerApi(this);
        dataBaseHelper = new DataBaseHelper(getActivity());
        savemarker = (Button) mView.findViewById(R.id.savemarker);
        buymarker = (Button) mView.findViewById(R.id.buymarker);
        savemarker.setOnClickListener(this);
        buymarker.setOnClickListener(this);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "impact.ttf");

        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclear_view_create);
        RecyclerView.LayoutManager reLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(reLayoutManager1);

        textmarkername = (TextView) mView.findViewById(R.id.textmarkername);
        textcategory = (TextView) mView.findViewById(R.id.textcategory);
        textbeforetime = (TextView) mView.findViewById(R.id.textbeforetime);
        textaftertime = (TextView) mView.findViewById(R.id.textaftertime);
        textimage = (TextView) mView.findViewById(R.id.textimage);
        markerimage = (ImageView) mView.findViewById(R.id.markerimage);
        markerimage.setOnClickListener(this);
        textmarkername.setTypeface(typeface);
        textcategory.setTypeface(typeface);
        textbeforetime.setTypeface(typeface);
        textaftertime.setTypeface(typeface);
        textimage.setTypeface(typeface);
        spinnercategory = (Spinner) mView.findViewById(R.id.spinnercategory);
        spinnerbeforetime = (Spinner) mView.findViewById(R.id.spinnerbeforetime);
        spinneraftertime = (Spinner) mView.findViewById(R.id.spinneraftertime);


        markername = (EditText) mView.findViewById(R.id.markername);


        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        List<String> categories1 = new ArrayList<String>();

        // The pro version offers 0..300 (301 rows per spinner) and the other versions 0..75 (76
        // rows). Row 0 is a prompt label and row i reads "iSec", so the position equals the
        // seconds: choosing "45Sec" sets before_second to 45.
        if (Config.getAppVersion(getActivity()).equals("pro")) {
            for (int i = 0; i <= 300; i++) {
                if (i == 0) {
                    categories.add("before Sec   ");
                } else {
                    categories.add(i + "Sec ");
                }
            }
            for (int i = 0; i <= 300; i++) {
                if (i == 0) {
                    categories1.add("after Sec ");
                } else {
                    categories1.add(i + "Sec ");
                }
            }
        } else {
            for (int i = 0; i <= 75; i++) {
                if (i == 0) {
                    categories.add("before Sec");
                } else {
                    categories.add(i + "Sec");
                }
            }
            for (int i = 0; i <= 75; i++) {
                if (i == 0) {
                    categories1.add("after Sec");
                } else {
                    categories1.add(i + "Sec");
                }
            }

        }
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories1);


        // Drop down layout style - list view with radio button
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerbeforetime.setAdapter(dataAdapter);
        // dataAdapter1 holds the "after" labels and dataAdapter the "before" labels, so they are
        // crossed over relative to their declaration order.
        spinneraftertime.setAdapter(dataAdapter1);

        spinnerbeforetime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is stored directly as seconds; this only holds while the label
                // lists stay in the 0, 1, 2, … order built above.
                before_second = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinneraftertime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                after_second = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The spinner shows each category through its toString(). Save calls
        // list_category.get(category_position), so it needs at least one stored category; with an
        // empty list, that call throws even at position 0.
        list_category = dataBaseHelper.getAllCategories();
        ArrayAdapter<SavedCategoriesModel> dataAdapter2 = new ArrayAdapter<SavedCategoriesModel>(getActivity(), android.R.layout.simple_spinner_item, list_category);
        spinnercategory.setAdapter(dataAdapter2);
        spinnercategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                category_position = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        if (getActivity() != null) {
            // The balance is requested as soon as the view is built; the marker list stays empty
            // until onAvailableMarkerApiSuccess answers.
            availableMarkerApi.connect(Config.getUserID(getActivity())).showLoadingDialog(getActivity(), true);
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.buymarker:
                if (getActivity() != null) {
                    // A successful purchase requests the balance again in
                    // onPurchaseMarkerApiSuccess.
                    purchaseMarkerApi.connect(Config.getUserID(getActivity())).showLoadingDialog(getActivity(), true);
                }
                break;
            case R.id.savemarker:
                String markerName = markername.getText().toString();
                // The checks run in this order: the logo first, then a non-empty name and both
                // times nonzero. For example, with a logo but "before Sec" still selected,
                // before_second is 0 and the fill-in message is shown.
                if (mCurrentImagePath != null) {
                    if (!markerName.isEmpty() && before_second != 0 && after_second != 0) {
                        // All values are sent as strings under the server's field names, and
                        // sport_id comes from the selected category. The image is sent separately
                        // as a file path.
                        HashMap<String, String> requestvaluepairs = new HashMap<>();
                        requestvaluepairs.put("user_id", Config.getUserID(getActivity()));
                        requestvaluepairs.put("sport_id", list_category.get(category_position).getSportid());
                        requestvaluepairs.put("name", markerName);
                        requestvaluepairs.put("afterTime", String.valueOf(after_second));
                        requestvaluepairs.put("beforeTime", String.valueOf(before_second));

                        if (getActivity() != null) {
                            addMarkerByUserApi.connect(requestvaluepairs, mCurrentImagePath).showLoadingDialog(getActivity(), true);
                        }
                    } else {
                        SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Please fill aa the required fields.");
                        selectItemDialog.show();
                    }
                } else {
                    SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "logo required to add marker");
                    selectItemDialog.show();
                }
                break;


            case R.id.markerimage:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
                break;

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code, an OK result and a non-null Uri are handled; a cancelled chooser
        // keeps whatever logo was picked before.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == getActivity().RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);

                // The path is set only after the bitmap decodes. Save uploads from this path; the
                // decoded bitmap is used only for display.
                mCurrentImagePath = FileUtils.getPath(getActivity(), uri);

                markerimage.setImageBitmap(bitmap);


            } catch (IOException e) {
                e.printStackTrace();
                // The logo shown before, if any, and its path stay.
                SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "logo could not be read");
                selectItemDialog.show();
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory, then writes it to a new file in the
     * app folder on external storage. It returns that file, or null when creating or writing the
     * file throws.
     */
    private File saveFileToSDcard(Bitmap thumbnail) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // The file name comes from the current time in milliseconds. Two calls in the same
        // millisecond target the same file: createNewFile then returns false, and the stream
        // overwrites the existing file.
        File destination = new File(Utils.getApplicationFolder(Environment.getExternalStorageDirectory() + File.separator + Constant.APPFOLDER + File.separator), System.currentTimeMillis() + ".jpg");

        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();

            return destination;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }


    @Override
    public void onAvailableMarkerApiSuccess(AvailableMarkerModel data) {
        // The balance arrives as a string and is parsed to an int, so a non-numeric value throws
        // here. Each refresh replaces the adapter with a new one built from the new balance.
        createMarkerAdapter = new CreateMarkerAdapter(getActivity(), Integer.parseInt(data.getData().getBalence()));

        recyclerView.setAdapter(createMarkerAdapter);
    }

    @Override
    public void onAvailableMarkerApiFailure(AvailableMarkerModel data) {
        SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), data.getMessage());
        selectItemDialog.show();
    }

    @Override
    public void onAvailableMarkerApiException(String message) {
        SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), message);
        selectItemDialog.show();
    }

    @Override
    public void onPurchaseMarkerApiSuccess(PurchaseMarkerModel data) {
        // The message text is fixed and ignores the content of the response; the balance is then
        // fetched again so the list reflects the purchase.
        SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "purchased 5 markers");
        selectItemDialog.show();
        if (getActivity() != null) {
            availableMarkerApi.connect(Config.getUserID(getActivity())).showLoadingDialog(getActivity(), true);
        }
    }

    @Override
    public void onPurchaseMarkerApiFailure(PurchaseMarkerModel data) {
        SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), data.getMessage());
        selectItemDialog.show();
    }

    @Override
    public void onPurchaseMarkerApiException(String message) {
        SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), message);
        selectItemDialog.show();
    }

    @Override
    public void onAddMarkerByUserApiSuccess(AddMarkerByUserModel data) {
        SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), data.getMessage());
        selectItemDialog.show();
        // Requesting the balance again after the add rebuilds the list from the server's current
        // figure.
        if (getActivity() != null) {
            availableMarkerApi.connect(Config.getUserID(getActivity())).showLoadingDialog(getActivity(), true);
        }
    }

    @Override
    public void onAddMarkerByUserApiFailure(AddMarkerByUserModel data) {
        SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), data.getMessage());
        selectItemDialog.show();
    }

    @Override
    public void onAddMarkerByUserApiException(String message) {
        SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), message);
        selectItemDialog.show();
    }
}
