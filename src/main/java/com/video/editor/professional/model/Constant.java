/*
 * Two static strings: a preferences name and a path key.
 */
package com.video.editor.professional.model;

public class Constant {

    public static String SHARED_PREF = "PhotoEditor";
    public static String PATH = "path";
}
