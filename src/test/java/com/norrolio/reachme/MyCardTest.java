package com.norrolio.reachme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrolio.reachme.Activities.HomeMainActivity;
import com.norrolio.reachme.Model.ContactDetails;
import com.norrolio.reachme.Utility.MyUtils;
import com.norrolio.reachme.Utility.VcardBuilder;
import com.norrolio.reachme.database.DatabaseHelper;
import com.norrolio.reachme.fragments.MyQRCodeFragment;
import com.norrolio.reachme.fragments.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.norrolio.reachme.AppRun.click;
import static com.norrolio.reachme.AppRun.shown;
import static com.norrolio.reachme.AppRun.text;
import static com.norrolio.reachme.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCardTest {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void submitFromStartStoresCardAndShowsMyQrCode() {
        HomeMainActivity activity = AppRun.startAndCreateCard();

        assertFalse(prefs("Bitmap").getString("bitmap", "").isEmpty());
        List<ContactDetails> cards = new DatabaseHelper(activity).getMyQrDetails();
        assertEquals(1, cards.size());
        assertEquals("+919876543210", cards.get(0).getMyQrMobileNo());
        assertTrue(cards.get(0).getMyQrDetails().contains("N:Doe;Jane;;;\n"));
        assertTrue(cards.get(0).getMyQrDetails().contains("TEL;WORK:+919876543210\n"));
        assertEquals("+919876543210", prefs("QRCODE_INFO").getString("phone", ""));
        assertEquals("QR Code Updated", ShadowToast.getTextOfLatestToast());

        assertTrue(shown(activity) instanceof MyQRCodeFragment);
        assertEquals("Jane", text(activity, R.id.txt_name));
        assertEquals("+919876543210", text(activity, R.id.txt_mobileNo));
        assertNotNull(((ImageView) activity.findViewById(R.id.img_qr_code)).getDrawable());
        assertEquals("Jane", text(activity, R.id.txt_nav_name));
    }

    @Test
    public void validationStopsAtFirstWrongFieldAndStoresNothing() {
        HomeMainActivity activity = AppRun.start(true);
        int[][] wrongField = {{R.id.edt_country_code}, {R.id.edt_mobile}, {R.id.edt_mobile}, {R.id.edt_personname},
                {R.id.edt_personname}, {R.id.edt_email}, {R.id.edt_email}};
        String[][] forms = {
                {"", "9876543210", "Jane", "jane@example.com", "Please Enter Country Code"},
                {"+91", "", "Jane", "jane@example.com", "Please Enter the MobileNo"},
                {"+91", "98765", "Jane", "jane@example.com", "Please enter valid MobileNo"},
                {"+91", "9876543210", "   ", "jane@example.com", "Please Enter the Name"},
                {"+91", "9876543210", "Jo", "jane@example.com", "Please enter valid Name"},
                {"+91", "9876543210", "Jane", "", "Please Enter the Email"},
                {"+91", "9876543210", "Jane", "jane@", "Please Enter the valid Email"}};
        for (int i = 0; i < forms.length; i++) {
            type(activity, R.id.edt_country_code, forms[i][0]);
            type(activity, R.id.edt_mobile, forms[i][1]);
            type(activity, R.id.edt_personname, forms[i][2]);
            type(activity, R.id.edt_email, forms[i][3]);
            click(activity, R.id.btn_submit);

            EditText field = activity.findViewById(wrongField[i][0]);
            assertEquals(forms[i][4], String.valueOf(field.getError()));
            assertTrue(field.hasFocus());
            field.setError(null);
        }
        assertTrue(shown(activity) instanceof ProfileFragment);
        assertEquals("", prefs("Bitmap").getString("bitmap", ""));
        assertTrue(new DatabaseHelper(activity).getMyQrDetails().isEmpty());
    }

    @Test
    public void expandRowOpensAndClosesMoreFields() {
        HomeMainActivity activity = AppRun.start(true);
        View moreFields = activity.findViewById(R.id.layout_more_fields);

        click(activity, R.id.btn_expand);
        assertEquals(View.VISIBLE, moreFields.getVisibility());
        assertEquals("-", text(activity, R.id.expand_text));
        assertEquals("Less Fields", text(activity, R.id.txt_addINfo));

        click(activity, R.id.btn_expand);
        assertEquals(View.GONE, moreFields.getVisibility());
        assertEquals("+", text(activity, R.id.expand_text));
        assertEquals("More Fields", text(activity, R.id.txt_addINfo));
    }

    @Test
    public void myQrButtonRevealsSavedDetails() {
        HomeMainActivity activity = AppRun.startAndCreateCard();
        assertEquals(View.GONE, activity.findViewById(R.id.linear_form).getVisibility());

        click(activity, R.id.fab);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_form).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_view_details).getVisibility());
        assertEquals("Jane", text(activity, R.id.edt_personname));
        assertEquals("+919876543210", text(activity, R.id.edt_mobile));
        assertEquals("jane@example.com", text(activity, R.id.edt_email));
        assertEquals("Engineer", text(activity, R.id.edt_designation));
        assertEquals("Acme", text(activity, R.id.edt_organisation));
        assertEquals("1 Main St", text(activity, R.id.edt_address));
        assertEquals("https://acme.example.com", text(activity, R.id.edt_web_address));
    }

    @Test
    public void editFillsFormFromSavedCardAndUpdatesIt() {
        HomeMainActivity activity = AppRun.startAndCreateCard();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_edit).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_edit);
        AppRun.idle();
        assertTrue(shown(activity) instanceof ProfileFragment);
        assertEquals("    Edit Contact Card", toolbar.getTitle());
        assertFalse(toolbar.getMenu().findItem(R.id.action_edit).isVisible());
        assertEquals("+9 19876543210", text(activity, R.id.txt_mobile_fix));
        assertEquals(View.GONE, activity.findViewById(R.id.mobile_layout).getVisibility());
        int[] fields = {R.id.edt_personname, R.id.edt_lastname, R.id.edt_email, R.id.edt_organisation,
                R.id.edt_designation_profile, R.id.edt_street, R.id.edt_city, R.id.edt_state, R.id.edt_zip,
                R.id.edt_country, R.id.edt_web_work};
        String[] values = {"Jane", "Doe", "jane@example.com", "Acme", "Engineer", "1 Main St", "Pune", "MH",
                "411001", "India", "https://acme.example.com"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], text(activity, fields[i]));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_more_fields).getVisibility());

        type(activity, R.id.edt_organisation, "Globex");
        click(activity, R.id.btn_submit);
        List<ContactDetails> cards = new DatabaseHelper(activity).getMyQrDetails();
        assertEquals(1, cards.size());
        assertTrue(cards.get(0).getMyQrDetails().contains("ORG:Globex\n"));
        assertTrue(shown(activity) instanceof MyQRCodeFragment);
        assertEquals("Globex", text(activity, R.id.edt_organisation));
    }

    @Test
    public void vcardBuilderWritesEveryLine() {
        String card = new VcardBuilder.Builder().setFirstName("A").setLastName("B").setStreet("S").setCity("C")
                .setEmail1("a@b.co").setMob_work("123").setUrl_other("u").build();
        assertEquals("BEGIN:VCARD\nN:B;A;;;\nADR;INTL;PARCEL;WORK:;;S;C;;;\nADR;DOM;PARCEL;HOME:;;;;;;\n"
                + "EMAIL;INTERNET:a@b.co\nEMAIL;INTERNET:\nEMAIL;INTERNET:\nORG:\nTEL;WORK:123\nTEL;CELL:\n"
                + "TEL;HOME:\nTITLE:\nURL;WORK:\nURL:u\nEND:VCARD", card);
    }

    @Test
    public void myUtilsChecks() {
        assertTrue(MyUtils.isValidEmailID("jane@example.com"));
        assertFalse(MyUtils.isValidEmailID(""));
        assertFalse(MyUtils.isValidEmailID("jane@"));
        assertTrue(MyUtils.isValidWebURL("https://example.com/a"));
        assertFalse(MyUtils.isValidWebURL(""));
        assertTrue(MyUtils.isValidMobileNumber("+91 98765 43210"));
        assertFalse(MyUtils.isValidMobileNumber(null));
        assertFalse(MyUtils.isValidMobileNumber("call me"));
        assertTrue(MyUtils.isStringEmpty(null));
        assertTrue(MyUtils.isStringEmpty(" \t"));
        assertFalse(MyUtils.isStringEmpty(" a "));

        MyUtils utils = new MyUtils();
        assertTrue(utils.isEmailValid(" jane.doe@example.com "));
        assertFalse(utils.isEmailValid("a@b.c"));
        assertFalse(utils.isEmailValid("1jane@example.com"));
        assertTrue(utils.match("12345", "^[0-9]*$"));
        assertFalse(utils.match("+12345", "^[0-9]*$"));

        HomeMainActivity activity = AppRun.start(true);
        EditText email = activity.findViewById(R.id.edt_email);
        MyUtils.setErrorToEditText(email, "wrong");
        assertEquals("wrong", String.valueOf(email.getError()));
        assertTrue(email.hasFocus());
    }

    @Test
    public void encodeAsBitmapMakesQrThatReadsBack() throws Exception {
        Bitmap bitmap = new MyQRCodeFragment().encodeAsBitmap("BEGIN:VCARD\nN:Doe;Jane;;;\nEND:VCARD", 200, 200);
        assertEquals(200, bitmap.getWidth());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("BEGIN:VCARD\nN:Doe;Jane;;;\nEND:VCARD", new QRCodeReader().decode(image).getText());
    }
}
