/*
 * Holds the key strings under which Config stores each value in its SharedPreferences file. Each
 * constant must stay distinct and unchanged, because a renamed key no longer finds values saved
 * under the old string, and the getter then returns its default.
 */
package com.jaltalia.videoeditor.customerprefs;

public class Details {
    public static final String Email_ID = "email";
    public static final String Login_Sucess = "login";
    public  static final String App_Version="app_version";
    public static final String APP_VIDEO_PATH_LINKED_ID="link_number";
    public static final String FLASH_LIGHT="flash_light";
    public static final String RECORD_GAME="record_game";
    public static final String FLASH_AUTOMATIC= "flash_automatic";
    public static final String USER_ID="user_id";
    public static final String SCREEN_WIDTH="screen_width";
    public static final String SCREEN_HEIGHT="screen_height";
    public static final String RECORD_AUDIO="record_audio";
    public static final String FLAG_ADDVERTISMENT="flag_advertisment";
    public static final String VIDEO_ID_OUTPUT="output_id";

}
