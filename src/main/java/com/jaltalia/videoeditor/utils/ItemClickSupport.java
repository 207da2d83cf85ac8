/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.jaltalia.videoeditor.utils;

public class ItemClickSupport {

}
