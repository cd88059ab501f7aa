// Shared helper of the ad SDK stand-ins (JD, JyAd, Mintegral): placeholder views and main-thread posting.
package standin.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.UUID;

public final class PlaceholderAd {

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAd() {
    }

    public static String requestId() {
        return UUID.randomUUID().toString();
    }

    public static boolean isBlank(String id) {
        return id == null || id.trim().isEmpty();
    }

    // A coloured "<network> Ad" label; onShown runs on the first attach, onClick on each click.
    public static TextView view(Context ctx, String network, int color, Runnable onShown, Runnable onClick) {
        TextView view = new TextView(ctx);
        view.setText(network + " Ad");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        if (onShown != null) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    onShown.run();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        if (onClick != null) {
            view.setOnClickListener(v -> onClick.run());
        }
        return view;
    }

    // A small "X" label that runs onClose when clicked.
    public static TextView closeButton(Context ctx, Runnable onClose) {
        TextView close = new TextView(ctx);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(v -> onClose.run());
        return close;
    }
}
