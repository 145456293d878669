/*
 * Holds the server root, read from the backend.url system property or else the localhost default,
 * and the images path beneath it.
 */
package com.belderel.backgroundverification.Util;

public class Constant {

    public static String BASE_URL = System.getProperty("backend.url", "http://localhost:8085/");

    /**
     * Computed once from BASE_URL when the class loads. Reassigning BASE_URL later leaves
     * IMAGE_URL unchanged, while APIClient follows the new value.
     */
    public static String IMAGE_URL = BASE_URL + "images/";
}
