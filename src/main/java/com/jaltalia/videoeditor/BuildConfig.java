package com.jaltalia.videoeditor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jaltalia.videoeditor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String BASE_URL = "http://api.editor-host.example/videoediting/v1/";
  public static final String DOMAIN = "http://api.editor-host.example/";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
