/*
 * Stand-in for the AppLovin mediation adapter (com.google.ads.mediation:applovin, not served): the
 * network extras an ad request carries for AppLovin.
 */
package com.applovin.mediation;

import android.os.Bundle;

public class AppLovinExtras {

    public static final String MUTE_AUDIO = "mute_audio";

    public static class Builder {
        private boolean muteAudio;

        public Builder setMuteAudio(boolean muteAudio) {
            this.muteAudio = muteAudio;
            return this;
        }

        public Bundle build() {
            Bundle bundle = new Bundle();
            bundle.putBoolean(MUTE_AUDIO, muteAudio);
            return bundle;
        }
    }
}
