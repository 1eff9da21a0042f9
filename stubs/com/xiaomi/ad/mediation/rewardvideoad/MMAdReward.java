// Stand-in of the ad mediation service: the reward a reward video grants.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
