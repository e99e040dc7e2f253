package com.ixriza.sdk.service.eventbus;

/**
 * Posted when the game language changes; the language is the IxriZaLanguage index.
 */
public class ChangeLanguageEvent {

    private final int language;

    public ChangeLanguageEvent(int language) {
        this.language = language;
    }

    public int getLanguage() {
        return language;
    }
}
