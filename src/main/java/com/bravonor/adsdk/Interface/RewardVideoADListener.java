/*
 * Reward video callbacks, expected from load and caching through completion, reward and close.
 */
package com.bravonor.adsdk.Interface;

public interface RewardVideoADListener extends BaseAdListener {
    void videoLoadSuccess();

    void videoCached();

    void videoADShow();

    void videoADClick();

    void videoPlayComplete();

    void videoRewardVerify();

    void videoAdClose();
}
