package com.jaltalia.videoeditor.retrofits;

/**
 * Form field keys used as annotation values, so they must stay compile-time constants. Email and
 * LogoutUserName send the same key, as do Password and LogoutPassword. UserId and USER_ID differ,
 * as do SPORT_ID and SPORTID, so use the one the endpoint expects.
 */
public class ParamName {

  /*Device Token*/
  public static final String FLD_TOKEN = "device_token";

  /*Device Type*/
  public static final String FLD_DEVICE_TYPE = "device_type";


  /*User Id*/
  public static final String USER_ID = "user_id";

  /*User Email*/
  public static final String Email = "email";

  /*User Password*/
  public static final String Password = "password";

  /*User Confirm Password*/
  public static final String Confirm_password = "confirm_password";

  /*Invalid String*/
  public static final String INVALID_STRING = "";


  /*Login with*/
  public static final String LoginWith = "loginwith";

  /*User UserId*/
  public static final String UserId = "userid";

  /*SPORT NAME*/
  public static final String SPORT_NAME = "name";

  /*SPORTS  ID*/
  public static final String SPORT_ID = "sportid";

  /*SPORTS CATEGORIES ID*/
  public static final String SportsCategoryId = "SportcatID";


  /*Logout UserName*/
  public static final String LogoutUserName = "email";

  /*LogoutPassword*/
  public static final String LogoutPassword = "password";

  /*FeatureCategories*/
  public static final String FeatureCategories = "featureCategories";

  /*AppVersion*/
  public static final String AppVersion = "appVersion";

  /*SPORTS ID*/
  public static final String SPORTID = "sport_id";

  /*Logo*/
  public static final String LOGO = "logo";

  /*BEFORE TIME*/
  public static final String BEFORETIME = "beforeTime";

  /*AFTER TIME*/
  public static final String AFTERTIME = "afterTime";



}
