// Stand-in for Google Mobile Ads' RewardItem (see README, stubs/).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
