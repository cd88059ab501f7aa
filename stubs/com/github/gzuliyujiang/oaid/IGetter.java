// Stand-in of the OAID library (com.github.gzuliyujiang.oaid), which no registry serves.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
