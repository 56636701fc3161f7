package com.talnora.os.bean;

/**
 * The language settings a game may hand to Controls (Controls.setLanguageBean); the pages read the
 * language from Controls.getAssignLanguage().
 */
public class LanguageBean {
}
