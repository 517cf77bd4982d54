/*
 * Stand-in for the Xiaomi ad mediation SDK (an ad service, not rebuilt here): the reward a watched
 * video earns.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {

    public final String name;
    public final int count;

    MMAdReward(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
