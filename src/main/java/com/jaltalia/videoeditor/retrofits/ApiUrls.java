package com.jaltalia.videoeditor.retrofits;

public class ApiUrls {

  /**
   * Keep the trailing slash. Retrofit resolves the relative endpoint names below against this URL,
   * and without the slash the last segment "v1" would be replaced. Endpoint names must also stay
   * without a leading slash, which would drop the path.
   */
  public static final String BASE_URL = "https://apis.videoapp.example/videoediting/v1/";

  /*API name for Login*/
  public static final String UserLogin = "loginuser";

  /*API name for ForgotPassword*/
  public static final String ForgotPassword = "forgotpassword";

  /*API name for Registration*/
  public static final String UserRegistration = "adduser";

  /*API name for MarkerList*/
  public static final String MarkerList = "markerlist";

  /*API name List of sports categories*/
  public static final String SportsCategory = "sportCategories";

  /*Set sport category*/
  public static final String ChooseCategory = "chooseSportCategory";

  /*AddMarkerByUser*/
  public static final String ADDMARKERBYUSER = "addmarkerbyuser";

  /*API name for FeatureCategoriesList*/
  public static final String FeatureCategoryList = "featureCategories";

  /*API name for FeatureCategoriesDetail*/
  public static final String FeatureCategoryDetail = "featureCategoriesDetail";

  /*API name for appversion*/
  public static final String UpdateAppVersion = "updateAppVersion";

  /*AvailableMarker*/
  public static final String AVAILABLEMARKER = "markerbalence";

  /*PurchaseMarker*/
  public static final String PURCHASEMARKER = "purchase";


}
