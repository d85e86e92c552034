/*
 * Shows the user's own contact card: a stored QR image plus the saved details, or sends the user
 * to ProfileFragment when no image string is stored yet. init binds the views, asks for runtime
 * permissions, opens the database and then loads the image from preferences; that load sets
 * isQRCodeGenerated, which decides between filling the card from the "QRCODE_INFO" preferences and
 * replacing this fragment. The floating button reveals the hidden edit form. encodeAsBitmap
 * renders text as a black-and-white QR bitmap.
 */
package com.norrolio.reachme.fragments;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.norrolio.reachme.Activities.HomeMainActivity;
import com.norrolio.reachme.R;
import com.norrolio.reachme.database.DatabaseHelper;

public class MyQRCodeFragment extends Fragment {

    ImageView floatingActionButton;
    /**
     * Set to true only by getBitmap when a non-empty image string is stored; it reflects that a
     * string exists, not that it decoded.
     */
    boolean isQRCodeGenerated = false;
    Bitmap bitmap;

    ImageView img;
    TextView txt_name;
    TextView txt_mobileNo;
    TextView txt_viewDetails;

    EditText edt_name;
    EditText edt_phone;
    EditText edt_email;
    EditText edt_designation;
    EditText edt_organisation;
    EditText edt_address;
    EditText edt_web_address;
    LinearLayout linearLayout;

    Bundle getbundle;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private DatabaseHelper db;
    public MyQRCodeFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_my_qrcode, container, false);
        init(view);
        return view;
    }

    public void init(View view ) {
        linearLayout=view.findViewById(R.id.linear_form);
        floatingActionButton = view.findViewById(R.id.fab);
        img = view.findViewById(R.id.img_qr_code);

        txt_name=view.findViewById(R.id.txt_name);
        txt_mobileNo=view.findViewById(R.id.txt_mobileNo);

        edt_name=view.findViewById(R.id.edt_personname);
        edt_phone=view.findViewById(R.id.edt_mobile);
        edt_email=view.findViewById(R.id.edt_email);
        edt_designation=view.findViewById(R.id.edt_designation);
        edt_organisation=view.findViewById(R.id.edt_organisation);
        edt_address=view.findViewById(R.id.edt_address);
        edt_web_address=view.findViewById(R.id.edt_web_address);
        txt_viewDetails = view.findViewById(R.id.txt_view_details);

        ((HomeMainActivity)getActivity()).setToolbar("   My Contact Card",0);
        ((HomeMainActivity)getActivity()).visibilityScanButton();

        // Keeps the soft keyboard closed when the card opens, even though the form has editable
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        giveRuntimePermission();
        db = new DatabaseHelper(getActivity());
        // Must run after img is bound and before the check below, since it both shows the image
        // and sets the flag the check reads.
        getBitmap();

        if (isQRCodeGenerated) {
            getUserQRCodeInfo();
        }
        else {
            // redirect to profile update page
            changeFragment(new ProfileFragment());
        }


        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reveals the edit form and hides the button and the details link; nothing in this
                // fragment hides the form again.
                linearLayout.setVisibility(View.VISIBLE);
                floatingActionButton.setVisibility(View.GONE);
                txt_viewDetails.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Clears the back stack: popBackStack(null, POP_BACK_STACK_INCLUSIVE) is queued before commit,
     * so every existing entry is popped before this replace runs, leaving it as the only entry.
     */
    public void changeFragment(Fragment targetFragment) {
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.framelayout_home, targetFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.commit();
    }

    /**
     * Decodes a Base64 image string; returns null when the text is not valid Base64, which takes
     * the exception path, or when BitmapFactory cannot decode the bytes.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    public void getBitmap(){
        SharedPreferences sharedpreferencescode = getActivity().getSharedPreferences("Bitmap", Context.MODE_PRIVATE);
        String bitmapString = sharedpreferencescode.getString("bitmap", "");

        // An empty or missing preference leaves img unchanged and the flag false; if decoding
        // yields null, setImageBitmap(null) clears the image.
        if(!TextUtils.isEmpty(bitmapString)) {
             bitmap = StringToBitMap(bitmapString);
            img.setImageBitmap(bitmap);
            isQRCodeGenerated = true;
        }
    }

    /**
     * Renders contents as a QR code: ZXing's BitMatrix marks dark modules true, and each module
     * becomes one ARGB pixel. Throws WriterException when ZXing cannot encode the text.
     */
    public Bitmap encodeAsBitmap(final String contentsToEncode, final int width, final int height)
            throws WriterException {
        final MultiFormatWriter writer = new MultiFormatWriter();
        final BitMatrix result = writer.encode(contentsToEncode, BarcodeFormat.QR_CODE,
                width, height, null);
        // the matrix may be larger than requested, so use its own size
        final int matrixWidth = result.getWidth();
        final int matrixHeight = result.getHeight();
        final int[] pixels = new int[matrixWidth * matrixHeight];
        // Opaque black for set modules and opaque white for unset ones, both in ARGB form with
        // alpha FF.
        final int TRUE_COLOR_MASK = 0xFF000000;
        final int FALSE_COLOR_MASK = 0xFFFFFFFF;
        for (int y = 0; y < matrixHeight; y++) {
            // Pixels are stored row by row, so with a 200-wide matrix the cell at x=3, y=2 lands
            // at index 2*200+3 = 403.
            final int position = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[position + x] = result.get(x, y) ? TRUE_COLOR_MASK : FALSE_COLOR_MASK;
            }
        }
        final Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight,
                Bitmap.Config.ARGB_8888);
        // The stride equals matrixWidth because each row in the array is exactly one matrix row
        // wide.
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    /**
     * Fills both the summary texts and the edit fields from "QRCODE_INFO"; a missing key yields an
     * empty string. Any exception, including one from the activity cast, is caught and the card
     * can be left partly filled.
     */
    public void getUserQRCodeInfo() {
       try {
          SharedPreferences sharedPreferences = getActivity().getSharedPreferences("QRCODE_INFO", Context.MODE_PRIVATE);
           String name = sharedPreferences.getString("name", "");
           String email = sharedPreferences.getString("email", "");
           String phone = sharedPreferences.getString("phone", "");
           String address = sharedPreferences.getString("address", "");
           String title = sharedPreferences.getString("title", "");
           String organisation = sharedPreferences.getString("organisation", "");
           String webAddress = sharedPreferences.getString("webAddress", "");

           txt_name.setText(name);
           txt_mobileNo.setText(phone);

           edt_name.setText(name);
           edt_email.setText(email);
           edt_phone.setText(phone);
           edt_address.setText(address);
           edt_designation.setText(title);
           edt_organisation.setText(organisation);
           edt_web_address.setText(webAddress);
           ((HomeMainActivity)getActivity()).init();
       }
       catch (Exception e){

       }
    }

    int PERMISSION_ALL = 1;
    /**
     * Returns true below API 23, where permissions are granted at install, and also when context
     * or permissions is null; otherwise returns false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Requests all six permissions together whenever any one is missing; the answer goes to the
     * host activity's onRequestPermissionsResult with request code PERMISSION_ALL.
     */
    public void giveRuntimePermission() {
        String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CAMERA };

        if (!hasPermissions(getActivity(), PERMISSIONS)) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
        }
    }
}
