// Stand-in of the JyAd SDK (cn.imeiadx.jsdk.jy.mob), which no registry serves: plain behaviour so the project's loaders run.
package cn.imeiadx.jsdk.jy.mob;

public interface JyAdListener2 {

    void onADReceive();

    void onADExposure();

    void onADClicked();

    void onNoAD(String msg);

    void onClosed();
}
