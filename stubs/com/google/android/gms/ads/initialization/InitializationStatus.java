// Stand-in for the Mobile Ads SDK's InitializationStatus: it carries no adapter states.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
