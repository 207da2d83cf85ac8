/*
 * Stores app settings and user session values in one private SharedPreferences file named by
 * CONFIG_FILE, under the key strings defined in Details. Every accessor is static and takes a
 * Context. Each one opens the file afresh and commits its own write synchronously, so the
 * accessors can be called in any order from anywhere that has a Context. The constructor instead
 * fills static fields shared by all instances, and only savePreferencese uses them. Getters return
 * a fixed default for a key that was never written, and removeOrClearPerferance wipes every key at
 * once.
 */
package com.jaltalia.videoeditor.customerprefs;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {

    public static final String CONFIG_FILE = "Sports_Video";

    /**
     * Static, so it is shared by every Config instance; each new construction replaces the values
     * the previous one set.
     */
    private static SharedPreferences preferences = null;
    private static SharedPreferences.Editor editor;
    /**
     * Holds whichever Context the most recent constructor received.
     */
    private static Context mContext;

    /**
     * Must run before savePreferencese, which otherwise finds editor null and throws
     * NullPointerException.
     */
    public Config(Context context) {
        mContext = context;
        preferences = mContext.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Removes every key in the file, including login state, user id and screen size. Later reads
     * return the defaults: for example, getLinkedNumber gives 100 and getAppAdvertisment gives
     * true.
     */
    public static void removeOrClearPerferance(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /*
     * To Save The Preferance value
     */
    public static void savePreferencese() {
        // Commits only the shared editor made by the constructor. The setters below commit their
        // own editors, so they never need this call.
        editor.commit();
    }

    /**
     * Record Game Screen Record
     *
     * @param ctx
     * @param gameRecord
     */
    public static void setRecordGame(Context ctx, Boolean gameRecord) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // gameRecord is a Boolean that gets unboxed for putBoolean, so passing null throws
        // NullPointerException instead of storing false.
        editor.putBoolean(Details.RECORD_GAME, gameRecord);
        // commit() writes before returning, so a getter called right after this sees the new
        // value.
        editor.commit();
    }

    public static boolean getRecordGame(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        // Returns false until setRecordGame has stored a value.
        return preferences.getBoolean(Details.RECORD_GAME, false);
    }

    /**
     * Flash Light Status
     *
     * @param ctx
     * @param flash_status
     */
    public static void setFlashLight(Context ctx, boolean flash_status) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Details.FLASH_LIGHT, flash_status);
        editor.commit();
    }

    public static boolean getFlashLight(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(Details.FLASH_LIGHT, false);
    }

    /**
     * Flash Light Automatics
     *
     * @param ctx
     * @param flash_automatic
     */
    public static void setFlashAutomatic(Context ctx, boolean flash_automatic) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Details.FLASH_AUTOMATIC, flash_automatic);
        editor.commit();
    }

    public static boolean getFlashAutomatic(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(Details.FLASH_AUTOMATIC, false);
    }

    /**
     * Email id
     *
     * @param ctx
     * @param email
     */
    public static void setUserEmail(Context ctx, String email) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Details.Email_ID, email);
        editor.commit();
    }

    public static String getUserEmail(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no email has been stored.
        return preferences.getString(Details.Email_ID, "");
    }

    /**
     * User id
     *
     * @param ctx
     * @param USERID
     */
    public static void setUserId(Context ctx, String USERID) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Details.USER_ID, USERID);
        editor.commit();
    }

    public static String getUserID(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        // An empty string means no user id has been saved since install or the last clear.
        return preferences.getString(Details.USER_ID, "");
    }

    /**
     * To Check Is user Login or not
     */
    public static void setLogin(Context ctx, int login_var) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // getLogin returns 0 for a key that was never written, so 0 is also the state after a
        // fresh install or removeOrClearPerferance.
        editor.putInt(Details.Login_Sucess, login_var);
        editor.commit();
    }

    public static int getLogin(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        return preferences.getInt(Details.Login_Sucess, 0);
    }

    /**
     * APP Version save
     *
     * @param ctx
     * @param version_code
     */
    public static void setAppVersion(Context ctx, String version_code) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The version is kept as a string, so it is compared as text and not as a number.
        editor.putString(Details.App_Version, version_code);
        editor.commit();
    }

    public static String getAppVersion(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        return preferences.getString(Details.App_Version, "");
    }

    public static void setLinkedNumber(Context ctx, int number) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Details.APP_VIDEO_PATH_LINKED_ID, number);
        editor.commit();
    }

    public static int getLinkedNumber(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        // Defaults to 100, not 0, when never set; the first read after removeOrClearPerferance
        // yields 100.
        return preferences.getInt(Details.APP_VIDEO_PATH_LINKED_ID, 100);
    }

    /**
     * User screen width save
     *
     * @param width
     * @param ctx
     */
    public static void setScreenWidth(int width, Context ctx) {
        // Takes the value before the Context, the reverse of most setters here; swapping the
        // arguments will not compile.
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Details.SCREEN_WIDTH, width);
        editor.commit();
    }

    public static int getScreenWidth(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        // Returns 0 when no width was saved, so a caller that divides by this value must check for
        // 0 first.
        return preferences.getInt(Details.SCREEN_WIDTH, 0);
    }

    /**
     * User screen height save
     *
     * @param height
     * @param ctx
     */
    public static void setScreenHeight(int height, Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Details.SCREEN_HEIGHT, height);
        editor.commit();
    }

    public static int getScreenHeight(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        // Returns 0 when no height was saved, so a caller that divides by this value must check
        // for 0 first.
        return preferences.getInt(Details.SCREEN_HEIGHT, 0);
    }

    /**
     * Get Is Audio will be recording intended
     */
    public static boolean getRecordAudio(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(Details.RECORD_AUDIO, false);
    }

    public static void setRecordAudio(Context context, boolean record_audio) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Details.RECORD_AUDIO, record_audio);
        editor.commit();
    }

    public static void setAppAdvertisment(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Details.FLAG_ADDVERTISMENT, value);
        editor.commit();
    }

    public static boolean getAppAdvertisment(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        // This is the only boolean here that defaults to true: the flag reads as enabled until
        // setAppAdvertisment(context, false) has been stored.
        return preferences.getBoolean(Details.FLAG_ADDVERTISMENT, true);
    }

    public static void setVideoOutputId(Context context, int value)
    {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Details.VIDEO_ID_OUTPUT, value);
        editor.commit();
    }

    public static int getVideoOutputId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        // Returns 0 when no output id was stored.
        return preferences.getInt(Details.VIDEO_ID_OUTPUT, 0);
    }
}
