/*
 * Builds a contact card from form fields, turns it into a vCard string and a QR code, and stores
 * both before switching to the QR screen. In create mode the form is first filled from the device
 * owner's profile contact after permissions are granted. In edit mode it is filled from the first
 * saved vCard, and the number is shown as fixed text instead of an input. A profile photo can come
 * from the camera or the gallery and is remembered under "photoUri" in the "QRCODE_INFO"
 * preferences. The QR image is kept as Base64 PNG text under "bitmap" in the "Bitmap" preferences,
 * and the vCard with its mobile number goes to the database.
 */
package com.norrolio.reachme.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolio.reachme.Activities.HomeMainActivity;
import com.norrolio.reachme.Model.ContactDetails;
import com.norrolio.reachme.R;
import com.norrolio.reachme.Utility.MyUtils;
import com.norrolio.reachme.Utility.VcardBuilder;
import com.norrolio.reachme.database.DatabaseHelper;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.glxn.qrgen.android.QRCode;

/**
 * The fragment listens to clicks itself for the submit button and the profile image, which are
 * looked up by hand in init. The other views are bound by ButterKnife in onCreateView, and the
 * expand row uses an annotation handler.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener{

    @BindView(R.id.edt_personname)
    EditText edtPersonname;
    @BindView(R.id.edt_lastname)
    EditText edtLastname;
    @BindView(R.id.edt_mobile)
    EditText edtMobile;
    @BindView(R.id.edt_country_code)
    EditText edtCountryCode;
    @BindView(R.id.edt_email)
    EditText edtEmail;
    @BindView(R.id.edt_organisation)
    EditText edtOrganisation;
    @BindView(R.id.edt_designation_profile)
    EditText edtDesignationProfile;
    /**
     * Set by findViewById in init rather than by an annotation, so it is null until init runs.
     */
    Button btn_submit;
    @BindView(R.id.btn_expand)
    RelativeLayout btnExpand;
    @BindView(R.id.edt_email2)
    EditText edtEmail2;
    @BindView(R.id.edt_email3)
    EditText edtEmail3;
    @BindView(R.id.edt_tel2)
    EditText edtTel2;
    @BindView(R.id.edt_web_personal)
    EditText edtWebPersonal;
    @BindView(R.id.edt_web_work)
    EditText edtWebWork;
    @BindView(R.id.edt_city2)
    EditText edtCity2;
    @BindView(R.id.edt_state)
    EditText edtState;
    @BindView(R.id.edt_street2)
    EditText edtStreet2;
    @BindView(R.id.edt_city)
    EditText edtCity;
    @BindView(R.id.edt_state2)
    EditText edtState2;
    @BindView(R.id.edt_zip)
    EditText edtZip;
    @BindView(R.id.edt_country)
    EditText edtCountry;
    @BindView(R.id.edt_zip2)
    EditText edtZip2;
    @BindView(R.id.edt_country2)
    EditText edtCountry2;
    @BindView(R.id.edt_street)
    EditText edtStreet;
    @BindView(R.id.txt_addINfo)
    TextView txtAddINfo;
    @BindView(R.id.layout_more_fields)
    LinearLayout layoutMoreFields;
    @BindView(R.id.expand_text)
    TextView expandText;
    @BindView(R.id.txt_mobile_fix)
    TextView txtMobileFix;
    @BindView(R.id.notes)
    TextView notes;
    @BindView(R.id.mobile_layout)
    LinearLayout mobileLayout;
    /**
     * Looked up in init and used as the click target that opens the Camera/Gallery chooser, and
     * also as the photo preview.
     */
    ImageView img_profile;
    /**
     * Set only when the profile read finds a photo row. storeUserQRCodeInfo writes it to
     * preferences only when it is non-null.
     */
    Uri photoUri;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private DatabaseHelper db;

    /**
     * Output target of the camera intent, kept between captureImage and onActivityResult so the
     * result branch knows which file to decode.
     */
    private Uri fileUri;
    /**
     * Filled by generateQRCode just before storeBitmap reads it; it is null until the first
     * successful submit.
     */
    Bitmap qrBitmap;
    /**
     * Taken from the "Edit" argument in init. It switches the form between the typed country code
     * plus number and the fixed number label, both in generateQRCode and in validation.
     */
    Boolean isEdit = false;
    int PERMISSION_ALL = 1;
    /**
     * The two request codes are arbitrary distinct values that onActivityResult matches to tell a
     * camera capture from a gallery pick.
     */
    int REQ_TAKE_PICTURE = 7459;
    int REQ_SOURCE_CHOOSER = 7460;
    final int PIC_CROP = 1;
    /**
     * Columns queried from the profile data table. Their order is what the ProfileQuery indices
     * point at; for example, index 10 selects MIMETYPE, the last entry here.
     */
    String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Email.DATA,
            ContactsContract.CommonDataKinds.Contactables.IS_PRIMARY,
            ContactsContract.Contacts.Data.DATA3,
            ContactsContract.Contacts.Data.DATA1,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Organization.COMPANY,
            ContactsContract.CommonDataKinds.Organization.TITLE,
            ContactsContract.CommonDataKinds.StructuredPostal.DATA1,
            ContactsContract.CommonDataKinds.Website.URL,
            ContactsContract.CommonDataKinds.Photo.PHOTO_URI,
            ContactsContract.CommonDataKinds.Contactables.MIMETYPE
    };

    /**
     * Inflates the layout and binds the annotated views before init, because init and everything
     * after it dereference those views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, view);
        init(view);
        return view;
    }

    /**
     * Sets up the database helper, click listeners and options menu, then picks a mode. In edit
     * mode it loads the saved card. In create mode it either asks for the six permissions or, when
     * they are already held, reads the device profile five seconds later. Any exception in that
     * setup sends control to the catch block, which asks for any missing permissions and schedules
     * the same delayed read whatever the answer.
     */
    private void init(View view) {

        try {

            db = new DatabaseHelper(getActivity());
            img_profile = view.findViewById(R.id.img_account_profile);
            btn_submit = view.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(this);
            img_profile.setOnClickListener(this);

            setHasOptionsMenu(true);
            ((HomeMainActivity) getActivity()).visibilityGone();

            try {
                // Without an arguments bundle, getArguments() is null and the call throws, so the
                // catch leaves isEdit at false and the fragment opens in create mode.
                isEdit = getArguments().getBoolean("Edit", false);
            } catch (Exception ex) {

            }

            primaryMobileVisible(isEdit);

            if (isEdit) {
                ((HomeMainActivity) getActivity()).setToolbar("    Edit Contact Card", true);
                getUserQRCodeInfo();
            } else {

                String[] permissions = new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.CAMERA};

                if (!ProfileFragment.hasPermissions(getActivity(), permissions)) {
                    ActivityCompat.requestPermissions(getActivity(), permissions, PERMISSION_ALL);
                } else {
                    // The Handler is bound to the main thread that runs init, so the profile read
                    // touches the views on that thread after a 5000 ms delay; any failure then,
                    // such as a detached fragment, is swallowed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getInfoFromAccountsFirstTime();
                            } catch (Exception e) {
                            }
                        }
                    }, 5000);
                }
            }

        } catch (Exception ex) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.CAMERA};

            if (!ProfileFragment.hasPermissions(getActivity(), permissions)) {
                ActivityCompat.requestPermissions(getActivity(), permissions, PERMISSION_ALL);
            }

            // Here the read is scheduled even right after requestPermissions, before the user has
            // answered. If access is still denied when it runs, the exception is swallowed and the
            // form stays empty.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getInfoFromAccountsFirstTime();
                    } catch (Exception e) {
                    }
                }
            }, 5000);

        }
    }

    /**
     * In edit mode the stored number is shown as read-only text and the editable number row and
     * notes are hidden. In create mode it is the reverse.
     */
    void primaryMobileVisible(Boolean edit) {
        if (edit) {
            txtMobileFix.setVisibility(View.VISIBLE);
            notes.setVisibility(View.GONE);
            mobileLayout.setVisibility(View.GONE);
        } else {
            txtMobileFix.setVisibility(View.GONE);
            mobileLayout.setVisibility(View.VISIBLE);
            notes.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the profile image opens the chooser only when all five listed permissions are
        // held; otherwise it asks for them, and the user must tap again once they are granted.
        switch (v.getId()) {

            case R.id.btn_submit:
                generateQRCode();
                break;

            case R.id.img_account_profile:


                String[] permission = new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.CAMERA};

                if (hasPermissions(getActivity(), permission)) {

                    openImage();
                } else {
                    ActivityCompat.requestPermissions(getActivity(), permission, PERMISSION_ALL);
                }
                break;
        }
    }

    /**
     * Runs the profile read from doInBackground and returns null; it declares no progress or
     * result handling.
     */
    class MyAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            getInfoFromAccountsFirstTime();
            return null;
        }
    }

    /**
     * Fills the form from the device owner's profile contact. Each cursor row is one data item
     * whose MIMETYPE column picks the branch, and a later row of the same kind overwrites what an
     * earlier one wrote. After the loop the extra-fields section is opened when any extra field
     * now holds text. The cursor is closed only after a loop that does not throw.
     */
    public void getInfoFromAccountsFirstTime() {

        // Reads the device owner's profile rows. The seven "=?" placeholders pair one to one with
        // the seven MIME types in the argument array, so adding a kind means adding both. Rows
        // arrive with primary entries last because of IS_PRIMARY ASC, so they win below.
        Cursor profile = getActivity().getContentResolver().query(Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                ContactsContract.Contacts.Data.CONTENT_DIRECTORY), PROJECTION,

                // Selects only the profile data kinds handled below.
                ContactsContract.Contacts.Data.MIMETYPE + "=?" + " OR "

                        + ContactsContract.Contacts.Data.MIMETYPE + "=?" + " OR "

                        + ContactsContract.Contacts.Data.MIMETYPE + "=?" + " OR "
                        + ContactsContract.Contacts.Data.MIMETYPE + "=?" + " OR "
                        + ContactsContract.Contacts.Data.MIMETYPE + "=?" + " OR "
                        + ContactsContract.Contacts.Data.MIMETYPE + "=?" + " OR "
                        + ContactsContract.Contacts.Data.MIMETYPE + "=?",

                new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,

                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                }, ContactsContract.Contacts.Data.IS_PRIMARY + " ASC");


        while (profile.moveToNext()) {
            // Every other getString below reads by the ProfileQuery index against the fragment's
            // PROJECTION, so a row's kind must be known before its columns mean anything.
            String mimeType = profile.getString(ProfileQuery.MIME_TYPE);
            String given;
            String family;
            String phoneNumber;
            if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                String email = profile.getString(ProfileQuery.EMAIL);
                if (email != null) {
                    edtEmail.setText(email);
                }
            } else if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {

                // GIVEN_NAME is index 3, which is Data.DATA1, and FAMILY_NAME is index 2, which is
                // Data.DATA3, in the queried projection.
                given = profile.getString(ProfileQuery.GIVEN_NAME);
                if (given != null) {
                    edtPersonname.setText(given);
                }

                family = profile.getString(ProfileQuery.FAMILY_NAME);
                if (family != null) {
                    edtLastname.setText(family);
                }
            } else if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                phoneNumber = profile.getString(ProfileQuery.PHONE_NUMBER);

                if (phoneNumber != null) {
                    edtMobile.setText(phoneNumber);
                }
            } else if (mimeType.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                String photo = profile.getString(ProfileQuery.PHOTO);

                // The photo column holds a URI string. It is kept in the photoUri field as well as
                // shown, so that a later submit can persist it.
                if (photo != null) {
                    if (photo != "") {
                        photoUri = Uri.parse(photo);
                        if (photoUri != null) {
                            if (photoUri.toString() != "") {
                                img_profile.setImageURI(photoUri);
                            }
                        }
                    }
                }
            } else if (mimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                String org = profile.getString(ProfileQuery.ORGANISATION);
                String designation = profile.getString(ProfileQuery.ORGANISATION_TITLE);
                if (org != null) {
                    edtOrganisation.setText(org);
                }
                if (designation != null) {
                    edtDesignationProfile.setText(designation);
                }

            } else if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
                // The whole formatted address from the postal row goes into the first street
                // field; city, state, zip and country are left as they were.
                String address = profile.getString(ProfileQuery.ADDRESS);

                if (address != null) {
                    edtStreet.setText(address);
                }
            } else if (mimeType.equals(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)) {
                String web = profile.getString(ProfileQuery.WEBSITE);

                if (web != null) {
                    edtWebWork.setText(web);
                }
            }

        }
        profile.close();

        // For example, a profile with a website has already filled edtWebWork, so
        // isMoreFieldsAvailable returns true and the section opens showing "-" and "Less Fields".
        if (isMoreFieldsAvailable()) {
            layoutMoreFields.setVisibility(View.VISIBLE);
            expandText.setText("-");
            txtAddINfo.setText("Less Fields");

        } else {
            layoutMoreFields.setVisibility(View.GONE);
            expandText.setText("+");
            txtAddINfo.setText("More Fields");
        }
    }

    /**
     * Column positions for rows read in getInfoFromAccountsFirstTime. The method passes the
     * fragment's own PROJECTION to the query, so these indices are read against that array and not
     * against the one declared here.
     */
    private interface ProfileQuery {
        String[] PROJECTION = {
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Contactables.IS_PRIMARY,
                ContactsContract.Contacts.Data.DATA3,
                ContactsContract.Contacts.Data.DATA1,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Organization.DATA4,
                ContactsContract.CommonDataKinds.Organization.COMPANY,
                ContactsContract.CommonDataKinds.StructuredPostal.DATA1,
                ContactsContract.CommonDataKinds.Website.URL,
                ContactsContract.CommonDataKinds.Contactables.IS_PRIMARY,
                ContactsContract.CommonDataKinds.Photo.PHOTO_URI,
                ContactsContract.CommonDataKinds.Contactables.MIMETYPE,

        };

        /**
         * Index 0 selects Email.DATA, the email address column of an email row.
         */
        int EMAIL = 0;
        int IS_PRIMARY_EMAIL = 1;
        int FAMILY_NAME = 2;
        int GIVEN_NAME = 3;
        int PHONE_NUMBER = 4;
        int ORGANISATION = 5;
        int ORGANISATION_TITLE = 6;
        int ADDRESS = 7;
        int WEBSITE = 8;
        /**
         * Index 9 selects Photo.PHOTO_URI in the queried projection.
         */
        int PHOTO = 9;
        int MIME_TYPE = 10;
    }

    /**
     * The "+" or "-" sign in expandText is the only record of whether the section is open, so any
     * other code that shows or hides layoutMoreFields also has to set both texts, as the loaders
     * do.
     */
    @OnClick(R.id.btn_expand)
    public void onViewClicked() {

        if (expandText.getText().equals("+")) {
            layoutMoreFields.setVisibility(View.VISIBLE);
            expandText.setText("-");
            txtAddINfo.setText("Less Fields");
        } else {
            expandText.setText("+");
            txtAddINfo.setText("More Fields");
            layoutMoreFields.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Fills the form in edit mode from the first row of saved QR details. That row's vCard text is
     * parsed with ez-vcard, and the stored mobile number goes to the fixed label. Multi-valued
     * vCard properties are mapped by position: emails 0 to 2, addresses 0 and 1, telephone 2, URLs
     * 0 and 1. Any index beyond what the card holds is skipped by its size check. The photo comes
     * from preferences and falls back to the bundled placeholder.
     */
    public void getUserQRCodeInfo() {

        SharedPreferences preferences = getActivity().getSharedPreferences("QRCODE_INFO", Context.MODE_PRIVATE);
        // This local string hides the photoUri field, so loading a saved card never changes the
        // field itself.
        String photoUri = preferences.getString("photoUri", "");


        List<ContactDetails> mQrDetails = db.getMyQrDetails();


        // Precondition: at least one saved row whose text ez-vcard can parse into a card; first()
        // takes the first card when the text holds several.
        VCard vcard = Ezvcard.parse(mQrDetails.get(0).getMyQrDetails()).first();

        // The first two characters are treated as the country code; for example, a stored
        // "91987654321" is shown as "91 987654321". The stored number must be at least two
        // characters long.
        String cc = mQrDetails.get(0).getMyQrMobileNo().substring(0, 2);
        String phoneAfterCC = mQrDetails.get(0).getMyQrMobileNo().substring(2);
        txtMobileFix.setText(cc + " " + phoneAfterCC);

        if (vcard.getStructuredNames().size() > 0) {
            String name = vcard.getStructuredNames().get(0).getGiven();
            edtPersonname.setText(name);

            String lname = vcard.getStructuredNames().get(0).getFamily();
            edtLastname.setText(lname);
        }

        if (vcard.getEmails().size() > 0) {
            if (vcard.getEmails().get(0).getValue() != null) {
                edtEmail.setText(vcard.getEmails().get(0).getValue());
            }
        }

        if (vcard.getEmails().size() > 1) {
            if (vcard.getEmails().get(1).getValue() != null) {
                edtEmail2.setText(vcard.getEmails().get(1).getValue());
            }
        }

        if (vcard.getEmails().size() > 2) {
            if (vcard.getEmails().get(2).getValue() != null) {
                edtEmail3.setText(vcard.getEmails().get(2).getValue());
            }
        }

        if (vcard.getAddresses().size() > 0) {
            String street = vcard.getAddresses().get(0).getStreetAddressFull();
            String city = vcard.getAddresses().get(0).getLocality();
            String state = vcard.getAddresses().get(0).getRegion();
            String postalCode = vcard.getAddresses().get(0).getPostalCode();
            String country = vcard.getAddresses().get(0).getCountry();

            if (street != null) {
                edtStreet.setText(street);
            }

            if (city != null) {
                edtCity.setText(city);
            }

            if (state != null) {
                edtState.setText(state);
            }

            if (postalCode != null) {
                edtZip.setText(postalCode);
            }


            if (country != null) {
                edtCountry.setText(country);
            }

        }

        if (vcard.getAddresses().size() > 1) {
            String street2 = vcard.getAddresses().get(1).getStreetAddressFull();
            String city2 = vcard.getAddresses().get(1).getLocality();
            String state2 = vcard.getAddresses().get(1).getRegion();
            String postalCode2 = vcard.getAddresses().get(1).getPostalCode();
            String country2 = vcard.getAddresses().get(1).getCountry();

            if (street2 != null) {
                edtStreet2.setText(street2);
            }

            if (city2 != null) {
                edtCity2.setText(city2);
            }

            if (state2 != null) {
                edtState2.setText(state2);
            }

            if (postalCode2 != null) {
                edtZip2.setText(postalCode2);
            }


            if (country2 != null) {
                edtCountry2.setText(country2);
            }

        }

        if (vcard.getOrganizations().size() > 0) {
            // An ORG property can carry several values, the name followed by units; only the first
            // value is put in the organisation field.
            String organisation = vcard.getOrganizations().get(0).getValues().get(0);

            if (organisation != null) {
                edtOrganisation.setText(organisation);
            }
        }

        if (vcard.getTitles().size() > 0) {
            String title = vcard.getTitles().get(0).getValue();

            if (title != null) {
                edtDesignationProfile.setText(title);
            }
        }

        // Only the third telephone entry, index 2, has an editable field; a card with two or fewer
        // numbers leaves edtTel2 untouched.
        if (vcard.getTelephoneNumbers().size() > 2) {
            String tel2 = vcard.getTelephoneNumbers().get(2).getText();

            if (tel2 != null) {
                edtTel2.setText(tel2);
            }
        }

        if (vcard.getUrls().size() > 0) {
            String urlOne = vcard.getUrls().get(0).getValue();

            if (urlOne != null) {
                edtWebWork.setText(urlOne);
            }
        }

        if (vcard.getUrls().size() > 1) {
            String urlTwo = vcard.getUrls().get(1).getValue();
            if (urlTwo != null) {
                edtWebPersonal.setText(urlTwo);
            }
        }

        if (isMoreFieldsAvailable()) {
            layoutMoreFields.setVisibility(View.VISIBLE);
            expandText.setText("-");
            txtAddINfo.setText("Less Fields");

        } else {
            layoutMoreFields.setVisibility(View.GONE);
            expandText.setText("+");
            txtAddINfo.setText("More Fields");
        }


        // The != "" test compares references, so an empty string read back from preferences
        // reaches Uri.parse only when it is a different String object from the literal.
        if (photoUri != null && photoUri != "") {
            img_profile.setImageURI(Uri.parse(photoUri));
        } else {
            img_profile.setImageResource(R.drawable.profile_photo);
        }
    }

    /**
     * Collects the form, checks it with validation, and on success builds the vCard text, renders
     * it as a QR bitmap, stores the bitmap and the record, writes the summary preferences, and
     * then replaces this screen with the QR fragment. All fields are read before validation runs,
     * but nothing is stored unless validation returns true.
     */
    public void generateQRCode() {

        String email = "";
        String street = "", firstName = "", lastName = "", org = "", designation = "", city = "", state = "", zipcode = "", country = "";


        String mobile = "";
        if (isEdit) {

            // The fixed label holds the number as "cc rest", so removing the space joins it back;
            // for example "91 987654321" becomes "91987654321".
            mobile = txtMobileFix.getText().toString().replace("(", "").replace(" ", "");

        } else {

            // Country code and number are joined and then stripped of brackets, dashes and spaces;
            // for example "+91" and "(987) 654-3210" give "+919876543210", and the plus sign is
            // kept.
            mobile = edtCountryCode.getText().toString().trim() + edtMobile.getText().toString().trim();
            mobile = mobile.replace("(", "");
            mobile = mobile.replace(")", "");
            mobile = mobile.replace("-", "");
            mobile = mobile.replace(" ", "");

        }

        if (!edtPersonname.getText().toString().isEmpty()) {
            firstName = edtPersonname.getText().toString().trim();
        }

        if (!edtLastname.getText().toString().isEmpty()) {
            lastName = edtLastname.getText().toString().trim();
        }

        if (!edtEmail.getText().toString().isEmpty()) {
            // Unlike the other fields, the primary email is not trimmed here, so surrounding
            // spaces reach the vCard as typed.
            email = edtEmail.getText().toString();
        }

        if (!edtOrganisation.getText().toString().isEmpty()) {
            org = edtOrganisation.getText().toString().trim();
        }

        if (!edtDesignationProfile.getText().toString().isEmpty()) {
            designation = edtDesignationProfile.getText().toString().trim();
        }

        if (!edtStreet.getText().toString().isEmpty()) {
            street = edtStreet.getText().toString().trim();
        }

        if (!edtCity.getText().toString().isEmpty()) {
            city = edtCity.getText().toString().trim();
        }

        if (!edtState.getText().toString().isEmpty()) {
            state = edtState.getText().toString().trim();
        }

        if (!edtZip.getText().toString().isEmpty()) {
            zipcode = edtZip.getText().toString().trim();
        }

        if (!edtCountry.getText().toString().isEmpty()) {
            country = edtCountry.getText().toString().trim();
        }

        // The extra fields are read without an empty check because an empty trimmed string is
        // already the default value the builder receives.
        String email2 = edtEmail2.getText().toString().trim();
        String email3 = edtEmail3.getText().toString().trim();
        String tel2 = edtTel2.getText().toString().trim();
        String urlWeb = edtWebWork.getText().toString().trim();
        String urlPersonal = edtWebPersonal.getText().toString().trim();
        String street2 = edtStreet2.getText().toString().trim();
        String city2 = edtCity2.getText().toString().trim();
        String state2 = edtState2.getText().toString().trim();
        String zipcode2 = edtZip2.getText().toString().trim();
        String country2 = edtCountry2.getText().toString().trim();

        if (validation()) {

            VcardBuilder.Builder builder = new VcardBuilder.Builder()
                    .setMob_work(mobile)
                    .setFirstName(firstName)
                    .setLastName(lastName)
                    .setEmail1(email)
                    .setOrganization(org)
                    .setTitle(designation)
                    .setStreet(street)
                    .setCity(city)
                    .setState(state)
                    .setZipcode(zipcode)
                    .setCountry(country)
                    .setEmail2(email2)
                    .setEmail3(email3)
                    .setMob_home(tel2)
                    .setUrl_work(urlWeb)
                    .setUrl_other(urlPersonal)
                    .setStreet2(street2)
                    .setCity2(city2)
                    .setState2(state2)
                    .setZipcode2(zipcode2)
                    .setCountry2(country2);

            // Order matters: the QR bitmap must exist before storeBitmap() encodes qrBitmap, and
            // the record is inserted before the preferences update and the switch to the QR
            // screen.
            String keyValue = builder.build();

            qrBitmap = QRCode.from(keyValue).bitmap();

            storeBitmap();

            ContactDetails qrDetails = new ContactDetails();
            qrDetails.setMyQrMobileNo(mobile);
            qrDetails.setMyQrDetails(keyValue);

            db.insertMyQRDetails(qrDetails);


            storeUserQRCodeInfo(firstName, mobile);
            changeFragment(new MyQRCodeFragment());
        }
    }

    /**
     * Checks the required fields in a fixed order and stops at the first failure, which gets focus
     * and an inline error. The country code and mobile checks run only in create mode because edit
     * mode shows a fixed number.
     */
    public boolean validation() {

        if (!isEdit) {

            if (TextUtils.isEmpty(edtCountryCode.getText().toString())) {

                edtCountryCode.requestFocus();
                edtCountryCode.setError("Please Enter Country Code");
                return false;
            }

            if (TextUtils.isEmpty(edtMobile.getText().toString())) {

                edtMobile.requestFocus();
                edtMobile.setError("Please Enter the MobileNo");
                return false;
            }

            // The length is measured on the raw text before any stripping, so "(98) 7" already
            // counts as six characters and passes.
            if (edtMobile.getText().toString().length() < 6) {
                edtMobile.requestFocus();
                edtMobile.setError("Please enter valid MobileNo");
                return false;
            }

        }

        if (TextUtils.isEmpty(edtPersonname.getText().toString())) {

            edtPersonname.requestFocus();
            edtPersonname.setError("Please Enter the Name");
            return false;
        }

        String value = edtPersonname.getText().toString();
        // This second emptiness check goes through MyUtils on the same text, after TextUtils has
        // already rejected a zero-length name.
        if (MyUtils.isStringEmpty(value)) {

            edtPersonname.requestFocus();
            edtPersonname.setError("Please Enter the Name");
            return false;
        }


        // Accepts 3 to 29 characters: "Ann" passes, "Al" fails, and a 30-character name fails.
        if (value.length() >= 3 && value.length() < 30) {

        } else {
            edtPersonname.requestFocus();
            edtPersonname.setError("Please enter valid Name");
            return false;
        }

        if (TextUtils.isEmpty(edtEmail.getText().toString())) {

            edtEmail.requestFocus();
            edtEmail.setError("Please Enter the Email");
            return false;
        }

        if (!MyUtils.isValidEmailID(edtEmail.getText().toString())) {
            edtEmail.requestFocus();
            edtEmail.setError("Please Enter the valid Email");
            return false;
        }

        return true;
    }

    /**
     * Saves the summary fields to the "QRCODE_INFO" preferences and refreshes the host activity.
     * The mobile is stripped again here, so even an edit-mode number reaches preferences without
     * ")" or "-".
     */
    public void storeUserQRCodeInfo(String name, String mobile) {

        mobile = mobile.replace("(", "");
        mobile = mobile.replace(")", "");
        mobile = mobile.replace("-", "");
        mobile = mobile.replace(" ", "");

        SharedPreferences preferences = getActivity().getSharedPreferences("QRCODE_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("name", name);
        editor.putString("phone", mobile);
        editor.putString("email", edtEmail.getText().toString());
        editor.putString("address", edtStreet.getText().toString().trim());
        editor.putString("title", edtDesignationProfile.getText().toString().trim());
        editor.putString("organisation", edtOrganisation.getText().toString().trim());
        editor.putString("webAddress", edtWebWork.getText().toString().trim());
        // When no photo came from the profile read, the key is left alone, so a photo chosen
        // through the camera or gallery and already committed by onActivityResult is kept.
        if (photoUri != null) {
            editor.putString("photoUri", photoUri.toString());
        }
        Toast.makeText(getActivity(), "QR Code Updated", Toast.LENGTH_SHORT).show();

        ((HomeMainActivity) getActivity()).init();
        // The editor has already copied the field values by this point, so clearing the name,
        // mobile and email views does not blank what commit then writes.
        clear();
        // commit writes synchronously, so the preferences are on disk before the fragment is
        // replaced.
        editor.commit();
    }


    /**
     * Returns true as soon as any one of the ten extra fields is non-empty, which decides whether
     * the extra section starts open; all ten empty gives false.
     */
    public boolean isMoreFieldsAvailable() {

        if (!TextUtils.isEmpty(edtEmail2.getText().toString())) {
            return true;
        }

        if (!TextUtils.isEmpty(edtEmail3.getText().toString())) {
            return true;
        }

        if (!TextUtils.isEmpty(edtTel2.getText().toString())) {
            return true;
        }

        if (!TextUtils.isEmpty(edtWebPersonal.getText().toString())) {
            return true;
        }

        if (!TextUtils.isEmpty(edtWebWork.getText().toString())) {
            return true;
        }

        if (!TextUtils.isEmpty(edtState2.getText().toString())) {
            return true;
        }

        if (!TextUtils.isEmpty(edtCity2.getText().toString())) {
            return true;
        }

        if (!TextUtils.isEmpty(edtStreet2.getText().toString())) {
            return true;
        }

        if (!TextUtils.isEmpty(edtZip2.getText().toString())) {
            return true;
        }

        if (!TextUtils.isEmpty(edtCountry2.getText().toString())) {
            return true;
        }

        return false;
    }

    /**
     * Requires qrBitmap to be set, which is why generateQRCode renders the code before calling
     * this.
     */
    public void storeBitmap() {

        SharedPreferences preferences = getActivity().getSharedPreferences("Bitmap", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("bitmap", BitMapToString(qrBitmap));
        editor.commit();
    }

    public void clear() {

        edtPersonname.setText("");
        edtMobile.setText("");
        edtEmail.setText("");
    }

    /**
     * Queues a pop of every back stack entry and then replaces the container without adding this
     * change to the back stack, so Back does not return to the form.
     */
    public void changeFragment(Fragment targetFragment) {
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.framelayout_home, targetFragment);
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.commit();
    }

    /**
     * PNG is lossless, so the quality value 100 does not change the output. Base64.DEFAULT breaks
     * the text into lines, and whoever decodes it must accept those line breaks.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns false at the first permission not granted. Below Android M, or when context or the
     * array is null, nothing is checked and the result is true, because permissions were granted
     * at install time before M.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows a two-item chooser and routes the tapped label to the camera or the gallery; any
     * exception while building the dialog is swallowed and nothing appears.
     */
    private void openImage() {
        try {
            final CharSequence[] items = {"Camera", "Gallery"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getWindow().getContext());
            builder.setTitle("Choose Option");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (items[i].equals("Camera")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                m.invoke(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        captureImage();
                    } else if (items[i].equals("Gallery")) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        // The gallery pick uses a fresh ACTION_PICK intent on external images, and
                        // its result comes back under REQ_SOURCE_CHOOSER.
                        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_SOURCE_CHOOSER);
                    }
                }
            });

            builder.create().show();
        } catch (Exception ex) {

        }
    }

    /**
     * Creates the target file Uri and asks the camera app to write its full-size image there. When
     * no file can be made, a toast is shown and no intent is sent, so onActivityResult never sees
     * this request.
     */
    private void captureImage() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(1);
        if (fileUri == null) {
            Toast.makeText(getActivity(), "Cannot create the Pictures folder", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // start the image capture Intent
        startActivityForResult(intent, REQ_TAKE_PICTURE);
    }

    public Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Builds a path under the public Pictures directory inside a folder literally named
     * "image1.png", creating that folder first, and returns null when it cannot be created. Only
     * type 1 gives a file, named IMG_ plus a yyyyMMdd_HHmmss stamp and .jpg; any other type gives
     * null.
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "image1.png");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {

                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Handles the photo sources. A camera result is checked by decoding the file that fileUri
     * points at. A gallery result is checked by loading the picked image. In both cases the image
     * is shown and its location is committed under "photoUri" only when decoding gave a bitmap.
     * Any exception, such as a null intent when a pick is cancelled, is printed and ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Check which request we're responding to
            if (requestCode == REQ_TAKE_PICTURE) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes at a quarter of the width and height, so a 4000x3000
                // photo becomes 1000x750, which is enough to confirm the file is a readable image.
                options.inSampleSize = 4;

                Bitmap bitmap1 = BitmapFactory.decodeFile(fileUri.getPath(), options);
                if (bitmap1 != null) {
                    SharedPreferences preferences = getActivity().getSharedPreferences("QRCODE_INFO", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();

                    if (fileUri.getPath() != null) {
                        editor.putString("photoUri", fileUri.getPath());
                        img_profile.setImageURI(Uri.parse(fileUri.getPath()));
                    }

                    editor.commit();
                }
            } else if (requestCode == REQ_SOURCE_CHOOSER) {
                Uri selectedImageUri = data.getData();
                // Loads the whole picked image at full size just to confirm it decodes before its
                // content Uri is stored.
                Bitmap realImage = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                if (realImage != null) {
                    SharedPreferences preferences = getActivity().getSharedPreferences("QRCODE_INFO", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    if (selectedImageUri != null) {
                        editor.putString("photoUri", selectedImageUri.toString());
                        img_profile.setImageURI(selectedImageUri);
                    }
                    editor.commit();
                }
            } else if (requestCode == PIC_CROP) {
                // Reads the bitmap returned in the "data" extra; the local variable is not used
                // after that.
                if (data != null) {

                    //get the returned data
                    Bundle extras = data.getExtras();
                    //get the returned bitmap
                    Bitmap thePic = extras.getParcelable("data");
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the edit action while this form is open. The menu must contain action_edit, since
     * findItem would return null otherwise; the callback is active because init calls
     * setHasOptionsMenu(true).
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_edit);
        item.setVisible(false);
    }
}
