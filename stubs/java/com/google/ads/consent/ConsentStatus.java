// Stand-in for the consent SDK's status. UNKNOWN comes first: its ordinal, 0, is what the app
// reads when nothing was stored yet.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
