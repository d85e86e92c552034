/*
 * Holds the SQLite schema for two tables as string constants and doubles as a plain bean for one
 * contact row. CREATE_TABLE builds the contact table from the COLUMN_ constants.
 * CREATE_TABLE_MY_QR builds a second table keyed by a text column, and both reuse COLUMN_TIMESTAMP
 * with the same local-time default. The getters and setters only store and return values, with no
 * validation. Callers fill an instance and read it back, as LogListAdapter does with the name,
 * mobile number and timestamp.
 */
package com.norrolio.reachme.Model;

public class ContactDetails {

    public static final String TABLE_NAME_MY_QR = "my_qr_details";
    public static final String TABLE_NAME = "contact_details";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_MOBILE = "mobileNo";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_ADDRESS = "address";

    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_ORG = "organisation";
    public static final String COLUMN_WEB = "webAddress";

    public static final String COLUMN_MY_QR_ID = "mobileno_id";
    public static final String COLUMN_MY_QR_DETAILS = "details";

    public static final String COLUMN_TIMESTAMP = "timestamp";

    /**
     * The timestamp defaults to SQLite local time as "YYYY-MM-DD HH:MM:SS", the form
     * LogListAdapter.formatDate parses. AUTOINCREMENT keeps ids of deleted rows from being
     * reused.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "
                    +ContactDetails.TABLE_NAME+"("
                    +ContactDetails.COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                    +ContactDetails.COLUMN_NAME+" TEXT,"
                    +ContactDetails.COLUMN_MOBILE+" TEXT,"
                    +ContactDetails.COLUMN_EMAIL+" TEXT,"
                    +ContactDetails.COLUMN_ADDRESS+" TEXT,"
                    +ContactDetails.COLUMN_TITLE+" TEXT,"
                    +ContactDetails.COLUMN_ORG+" TEXT,"
                    +ContactDetails.COLUMN_WEB+" TEXT,"
                    + ContactDetails.COLUMN_TIMESTAMP + " DATETIME DEFAULT (datetime('now','localtime')))";

    /**
     * Unlike the contact table, the key here is the TEXT column mobileno_id. Each key value can
     * appear in only one row, so a second plain INSERT with the same value fails the primary-key
     * constraint.
     */
    public static final String CREATE_TABLE_MY_QR =
            "CREATE TABLE "
                    +ContactDetails.TABLE_NAME_MY_QR+"("
                    +ContactDetails.COLUMN_MY_QR_ID+" TEXT PRIMARY KEY ,"
                    +ContactDetails.COLUMN_MY_QR_DETAILS+" TEXT,"
                    + ContactDetails.COLUMN_TIMESTAMP + " DATETIME DEFAULT (datetime('now','localtime')))";

    /**
     * An int, matching the contact table's INTEGER key column.
     */
    private int id;
    private String name;
    private String mobileNo;
    private String email;
    private String address;
    /**
     * Kept as text rather than a date type. LogListAdapter calls toString() on it before
     * formatDate, so it must be non-null and in the yyyy-MM-dd HH:mm:ss form for the row to show
     * its real time.
     */
    private String timestamp;
    private String title;
    private String organisation;
    private String webAddress;

    private String myQrDetails;
    private String myQrMobileNo;

    public String getMyQrMobileNo() {
        return myQrMobileNo;
    }

    public void setMyQrMobileNo(String myQrMobileNo) {
        this.myQrMobileNo = myQrMobileNo;
    }

    public String getMyQrDetails() {
        return myQrDetails;
    }

    public void setMyQrDetails(String myQrDetails) {
        this.myQrDetails = myQrDetails;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrganisation() {
        return organisation;
    }

    public void setOrganisation(String organisation) {
        this.organisation = organisation;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
