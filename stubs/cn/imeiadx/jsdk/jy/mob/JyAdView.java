// Stand-in of the JyAd SDK (cn.imeiadx.jsdk.jy.mob), which no registry serves: plain behaviour so the project's loaders run.
package cn.imeiadx.jsdk.jy.mob;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class JyAdView extends TextView {

    JyAdView(Context context, JyAdListener2 listener) {
        super(context);
        setText("JyAd Ad");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFF3F51B5);
        setOnClickListener(v -> listener.onADClicked());
    }

    public void setOpen(boolean open) {
        // the placeholder behaves the same either way
    }
}
