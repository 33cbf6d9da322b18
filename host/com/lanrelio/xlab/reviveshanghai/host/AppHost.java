package com.lanrelio.xlab.reviveshanghai.host;

import android.app.Activity;
import android.widget.TextView;

import com.baidu.mapapi.map.MapScreen;
import com.baidu.mapapi.map.MapView;
import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ViewSpotServer;

/**
 * The start (README): the app on a Robolectric phone, from its launcher activity, against the
 * stand-in server. The host gives the device its position and prints what each screen shows.
 * Position: -Dlat= -Dlon= (default near the Bund).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        ViewSpotServer server = Device.startServer();
        try {
            System.out.println("== First start (launcher: WelcomeActivity)");
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            show(welcome);
            Device.idleFor(2000);
            System.out.println("== 2 s later");
            show(welcome);

            System.out.println("== Next start (launcher: WelcomeActivity)");
            Activity main = Device.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
            final TextView address = (TextView) main.findViewById(R.id.tv_my_location);
            final MapView map = (MapView) main.findViewById(R.id.map);
            Device.giveFix(Double.parseDouble(System.getProperty("lat", "31.2397")),
                    Double.parseDouble(System.getProperty("lon", "121.4905")));
            // The answer is drawn: spot markers beside the location marker, or a toast.
            Device.waitFor(() -> address.getText().length() > 0
                    && (MapScreen.markers(map).size() > 1 || ShadowToast.shownToastCount() > 0));
            show(main);
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity) {
        Device.idle();
        System.out.println("-- " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.print(Device.screen(activity.getWindow().getDecorView()));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
