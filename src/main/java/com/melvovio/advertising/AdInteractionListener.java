package com.melvovio.advertising;

/** The blended interstitial manager, which hears of user interactions and of its interstitials. */
public interface AdInteractionListener {
}
