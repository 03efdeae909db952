/*
 * Holds one shared string constant, the key for language refresh events.
 */
package com.telrorio.snsjfeedback.languages;

public class LanguageConstant {

    public static final String EVENT_REFRESH_LANGUAGE = "refresh_language";

}
