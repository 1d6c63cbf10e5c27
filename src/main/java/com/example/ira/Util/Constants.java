/*
 * Collects string keys used across the app so each field name is spelled in one place. One
 * constant is an int. Each value is the exact text of the key, so renaming a constant is harmless,
 * but changing its string breaks anything that reads or writes under the old text. Urls uses
 * KEYDATA and KEYVALUE as the name and value of its default header.
 */
package com.example.ira.Util;

public class Constants {
    /**
     * NAME through SETTINGS_ID are lowercase snake_case strings equal to the lowercase form of the
     * constant name.
     */
    public static final String NAME="name";
    public static final String LOCATION="location";
    public static final String PHONE="phone";
    public static final String PHONE2="phone2";
    public static final String ADDRESS1="address1";
    public static final String ADDRESS2="address2";
    public static final String TM_ID="tm_id";
    public static final String TS_ID="ts_id";
    public static final String SETTINGS_ID="settings_id";

    /**
     * ERROR and SUCCESS are the plain words, not codes; compare them with equals, not identity.
     */
    public static final String ERROR = "error";
    public static final String SUCCESS = "success";
    public static final String ADDRESS = "address";
    public static final String USERID = "userid";
    public static final String PASSWORD = "password";
    public static final String MOBILE = "mobile";
    public static final String IMG = "img";
    /**
     * SUB and SUBJECT are two different strings, so they are not interchangeable even though their
     * names overlap.
     */
    public static final String SUB = "sub";
    public static final String SUBJECT = "subject";
    public static final String TEACHER = "teacher";
    public static final String PARENT = "parent";
    public static final String ORID = "orid";
    public static final String QUERY = "query";
    public static final String USER_TYPE = "user_type";
    /**
     * The only camelCase value in this group; it must stay "userTypeId", since matching on key
     * text is case-sensitive.
     */
    public static final String USER_TYPEID = "userTypeId";
    public static final String AMT = "amt";
    public static final String DAYS = "days";
    public static final String EXP = "exp";
    public static final String QUALI = "quali";
    public static final String CLASS = "class";
    public static final String SUBJECT2 = "subject2";
    public static final String SUBJECT3 = "subject3";
    public static final String OUT_CALL = "out_call";
    public static final String IN_CALL = "in_call";
    public static final String PM_ID = "pm_id";
    public static final String DATA = "data";
    public static final String PAYMENT_TYPE1 = "payment_type1";
    public static final String DO_IN_CALL = "do_in_call";
    public static final String DO_OUT_CALL = "do_out_call";
    public static final String CLASS_ID = "class_id";
    public static final String SUBJECT_ID = "subject_id";
    public static final String SUBJECT2_ID = "subject2_id";
    public static final String SUBJECT3_ID = "subject3_id";
    public static final String STATUS = "status";
    public static final String U_ID = "u_id";
    /**
     * The only value written fully in upper case, unlike the lowercase MID to TXNDATE group below.
     */
    public static final String CHECKSUMHASH = "CHECKSUMHASH";
    public static final String ID = "id";
    /**
     * The only int here, not a string key; its value is used exactly as written wherever the
     * constant is passed.
     */
    public static final int CALL_REQUEST = 777;
    public static final String PS_ID = "ps_id";
    public static final String PT_ID = "pt_id";
    public static final String TXNTYPE = "txntype";
    public static final String DATE_TIME = "date_time";

    public static final String WEBSITE = "website";


    /**
     * The value differs from the constant name: EXP_DATE yields "exp_date_time", not "exp_date".
     */
    public static final String EXP_DATE = "exp_date_time";
    public static final String IN_CALL_LEFT = "in_call_left";
    public static final String OUT_CALL_LEFT = "out_call_left";
///Paytm Gateway////
    public static final String MID="mid";
    /**
     * These payment keys are all lowercase, so a field arriving with different case will not match
     * them.
     */
    public static final String ORDERID= "orderid";
    public static final String TXNAMOUNT="txnamount";
    /**
     * PHN, PHONE, PHONE2 and MOBILE are four separate keys; using one in place of another reads or
     * writes a different field.
     */
    public static final String PHN ="phn";
    public static final String TXNID="txnid";
    public static final String BANKNAME="bankname" ;
    public static final String GATEWAYNAME="gatewayname";
    public static final String BANKTXNID="banktxnid";
    public static final String RESPMSG="respmsg";
    public static final String RESPCODE="respcode";
    public static final String PAYMENTMODE="paymentmode";
    public static final String TXNDATE="txndate";

    /**
     * Urls.getHeaderWithoutToken sends this exact string as the value of the KEYDATA header on
     * every call.
     */
    public static final String KEYVALUE="YOUR_KEY_VALUE";

    /**
     * Header name with mixed case, "Keydata"; Urls pairs it with KEYVALUE.
     */
    public static final String KEYDATA="Keydata";
    public static final String RATING = "rating";
    public static final String PAYMENT_METHOD="payment_method";
    public static final String APPLICATION_ID = "application_id";
    public static final String ADDRESS_ID = "address_id";
    public static final String EMAIL = "email";
    public static final String P_ID = "p_id";
    public static final String T_ID = "t_id";
    /**
     * REFUNDAMT and AMT are different keys, "refundamt" and "amt".
     */
    public static final String REFUNDAMT = "refundamt";
    public static final String C_ID="c_id";
    public static final String L_ID = "l_id";
    public static final String S_ID = "s_id";
    public static final String QUALIFICATION ="qualification";
    /**
     * IMG and IMAGE are different keys, "img" and "image".
     */
    public static final String IMAGE = "image";
    public static final String OTP = "otp";
    public static final String NEW_PASS = "new_pass";
    public static final String LOCATION_NAME = "location_name";
    /**
     * ADDRESS_ID1 and ADDRESS_ID2 are distinct from ADDRESS_ID, ADDRESS1 and ADDRESS2; all five
     * strings differ.
     */
    public static final String ADDRESS_ID1 = "address_id1";
    public static final String ADDRESS_ID2 = "address_id2";
}
