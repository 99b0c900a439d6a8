// Stand-in for Google's consent SDK (com.google.ads.consent), which no registry here serves.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
