/*
 * Holds shared static settings. Validator checks names, phone numbers and passwords against the
 * length limits here, and the remaining fields are changeable string defaults for login, device
 * and location values.
 */
package com.jaltalia.videoeditor.utils;

public class Constant {

    /**
     * Unlike the other limits, this one is not final, so an assignment anywhere changes the
     * maximum length that validateFName allows.
     */
    public static int MAXLENGTHOFFIRSTNAME = 14;
    public static final int MAXLENGTHOFLASTNAME = 12;
    public static final int MAXLENGTHOFPHONENUMBER = 10;
    public static final int MINIMUMLENGTHOFNAME = 1;
    public static final int MINIMUMLENGTHOFPASS=6;
    public static String LOGIN_FROM = "";
    public static String USER_TYPE = "user_type";
    public static String DEVICE_TOKEN = "1234567890";
    public static String DEVICE_TYPE = "A";
    public static String DEVICE_ID = "";
    public static String COUNTRY_ID = "254";//(By Default)
    public static String USER = "U";
    public static String APPFOLDER="sportsvideo";
    public static String SERVICE_PROVIDER = "S";
    public static String Password="";
    public static String LATITUDE ="26.76";
    public static String LONGITUDE = "72.52";


}
