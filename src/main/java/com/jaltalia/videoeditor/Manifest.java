/*
 * Holds the permission name string declared for this application package.
 */
package com.jaltalia.videoeditor;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.jaltalia.videoeditor.permission.C2D_MESSAGE";
  }
}
