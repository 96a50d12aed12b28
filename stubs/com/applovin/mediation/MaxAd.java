// Stand-in for an AppLovin MAX ad, as handed to MaxAdListener.
package com.applovin.mediation;

public interface MaxAd {
}
