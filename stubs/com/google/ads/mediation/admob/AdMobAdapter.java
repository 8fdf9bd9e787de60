// Stand-in for the AdMob mediation adapter: only the class that network extras are keyed by.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
