package com.ixriza.sdk.callback.social.game;

import java.util.Map;

/**
 * Receives questionnaire data with a result code.
 */
public interface GameQuestionnaireDataListener {
    void onQuestionnaireData(Map<String, Object> data, int code);
}
