// Stand-in of the Mintegral ad SDK (com.mbridge.msdk.out), which no registry serves: plain behaviour so the project's loaders run.
package com.mbridge.msdk.out;

// Reward details of a closed reward video; the stand-in carries none.
public class RewardInfo {
}
