/*
 * Builds each server endpoint as a static final string when the class is first initialised, and
 * provides a fresh header map holding a single entry.
 */
package com.example.ira.Util;

import java.util.HashMap;

/**
 * Endpoint addresses built from BASEURL, which ends in "/" so every name is appended directly.
 * The system property "ira.baseurl", where set, points BASEURL at another server.
 */
public class Urls {

   /**
    * BASEURL is public and non-final, but the endpoint constants below copy it during class
    * initialisation, so assigning BASEURL afterwards changes none of them; the system property
    * works only when it is set before Urls is first used.
    */
   public static String BASEURL=System.getProperty("ira.baseurl", "https://api.example/tutorapp/tutorapp/api/");
    /**
     * Each endpoint is BASEURL followed directly by a path with no leading slash, for example
     * BASEURL plus "get_class". Keep each path exactly as written, spelling and case included,
     * because it becomes part of the request address.
     */
    public static final String GET_CLASS  = BASEURL + "get_class";
    public static final String GET_SUBJECT  = BASEURL + "get_subject";
    public static final String SEARCH   = BASEURL + "search";
    public static final String LOGIN = BASEURL+"login";
    public static final String GET_LOCATION = BASEURL+"get_location";
    public static final String PARENT_REGISTRATION = BASEURL+"parent_registration";
    public static final String TEACHER_REGISTRATION = BASEURL+"teacher_registration";
    public static final String VIEW_PARENT_SUBSCRIBE = BASEURL+"view_parent_subscribe";
    public static final String VIEW_TEACHER_SUBSCRIBE = BASEURL+"view_teacher_subscribe";
    public static final String SUBSCRIPBE_PARENT_DETAILS = BASEURL+"subscripbe_parent_details";
    public static final String SUBSCRIPBE_TEACHER_DETAILS = BASEURL+"subscripbe_teacher_details";
    public static final String CHECK_SUBSCRIPTION_PARENT = BASEURL+"check_subscription_parent";
    public static final String CHECK_SUBSCRIPTION_TEACHER = BASEURL+"check_subscription_teacher";
    /**
     * This path and PAYTM_TRANSACTION_STATUS contain upper-case letters, unlike the other
     * all-lowercase paths.
     */
    public static final String GENERATECHECKSUMPOST = BASEURL+"generateChecksumPost";
    public static final String PAYTM_TRANSACTION_STATUS = BASEURL+"PayTm_transaction_status";
    public static final String ADD_PAYTM_RESPONSEDATA = BASEURL+"add_paytm_responsedata";
    public static final String SUBCRIPTION_STATUS_TEACHER = BASEURL+"subcription_status_teacher";
    public static final String SUBCRIPTION_STATUS_PARENT = BASEURL+"subcription_status_parent";
    public static final String CONTACT_US = BASEURL+"contact_us";
    /**
     * This is a full address and is unrelated to Constants.QUERY, which is only the key "query".
     */
    public static final String QUERY = BASEURL+"query";
    public static final String VIEW_PROFILE_PARENT = BASEURL+"view_profile_parent";
    public static final String VIEW_PROFILE_TEACHER = BASEURL+"view_profile_teacher";
    public static final String PARENT_CALL = BASEURL+"parent_call";
    public static final String TEACHER_CALL = BASEURL+"teacher_call";
    public static final String PARENT_DETAILS = BASEURL+"parent_details";
    public static final String TEACHER_DETAILS = BASEURL+"teacher_details";
    public static final String EDIT_PROFILE_TEACHER = BASEURL+"edit_profile_teacher";
    public static final String EDIT_PROFILE_PARENT = BASEURL+"edit_profile_parent";
    public static final String FORGET_PASSWORD = BASEURL+"forget_password";
    public static final String GET_OTP = BASEURL+"get_otp";
    public static final String CHECK_PASSWORD = BASEURL+"check_password";
    public static final String CHECK_SUBCRIPBE_PARENT_CALL = BASEURL+"check_subcripbe_parent_call";
    public static final String CHECK_SUBCRIBE_TEACHER_CALL = BASEURL+"check_subcribe_teacher_call";
    public static final String DELETE_PROFILE = BASEURL+"delete_profile";







    /**
     * Builds a new HashMap on every call, so a caller can add headers without affecting others;
     * the map holds one entry, the KEYDATA name mapped to the KEYVALUE value.
     */
    public static HashMap<String ,String>getHeaderWithoutToken(){
        HashMap<String ,String > headers=new HashMap<>();
       headers.put(Constants.KEYDATA,Constants.KEYVALUE);
        return  headers;
    }

}
