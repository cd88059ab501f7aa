// Stand-in of the Mintegral ad SDK (com.mbridge.msdk.out), which no registry serves: plain behaviour so the project's loaders run.
package com.mbridge.msdk.out;

public enum MBMultiStateEnum {
    positive,
    negative
}
