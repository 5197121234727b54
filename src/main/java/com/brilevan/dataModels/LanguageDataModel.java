/*
 * Pairs a language's display name with its id; both are fixed at construction and only read
 * afterwards, with no checks on either value.
 */
package com.brilevan.dataModels;

/**
 * A language the user can pick: its name and id.
 */
public class LanguageDataModel {

    private String languageName;
    private String languageId;

    public LanguageDataModel(String languageName, String languageId) {
        this.languageName = languageName;
        this.languageId = languageId;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageId() {
        return languageId;
    }
}
