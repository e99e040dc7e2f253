/*
 * Stand-in for the AppLovin mediation adapter of Google Mobile Ads (com.google.ads.mediation:
 * applovin, not served): the class that names the AppLovin extras in an ad request.
 */
package com.applovin.mediation;

public class ApplovinAdapter {
}
