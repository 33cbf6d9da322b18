/*
 * Checks three network pieces under Robolectric. The first is a home page query through Retrofit's
 * RestAdapter against the local server that Device starts. The second is a ViewSpot page round
 * trip through a Parcel, and the third is StringConverter's text output and error handling.
 * Starting the server sets the system property that Constant.serverAddress reads, so the adapter's
 * endpoint points at it. The server is stopped in finally even when an assertion fails. The answer
 * arrives through the main looper, which Device.waitFor runs until the callback has filled the
 * result array.
 */
package com.lanrelio.xlab.reviveshanghai.network;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;
import com.lanrelio.xlab.reviveshanghai.Constant;
import com.lanrelio.xlab.reviveshanghai.host.Device;
import com.lanrelio.xlab.reviveshanghai.network.api.ViewSpotAPI;
import com.lanrelio.xlab.reviveshanghai.network.convertor.StringConverter;
import com.lanrelio.xlab.reviveshanghai.network.model.HomePageViewSpots;
import com.lanrelio.xlab.reviveshanghai.network.model.ViewSpot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedString;
import standin.ViewSpotServer;

/**
 * Robolectric supplies the Parcel and the main looper that these tests rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Test
    public void theHomePageQueryGivesAPageOfSpots() throws Exception {
        ViewSpotServer server = Device.startServer();
        try {
            // A one-element array lets the anonymous callback hand back its result, because
            // captured locals must be effectively final.
            final HomePageViewSpots[] page = new HomePageViewSpots[1];
            Map<String, String> query = new HashMap<>();
            // With 6 spots in all, page 2 of size 4 holds only spots 5 and 6, which is why two
            // contents are expected below.
            query.put("pageNo", "2");
            query.put("pageSize", "4");
            new RestAdapter.Builder().setEndpoint(Constant.serverAddress() + "/api-srv").build()
                    .create(ViewSpotAPI.class).getHomePageViewSpots(query, new Callback<HomePageViewSpots>() {
                        @Override
                        public void success(HomePageViewSpots spots, Response response) {
                            page[0] = spots;
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // The callback runs while waitFor idles the looper, so rethrowing
                            // makes a failed request fail the test instead of waiting out the
                            // timeout.
                            throw error;
                        }
                    });
            Device.waitFor(() -> page[0] != null);
            assertEquals(6, page[0].getTotalSize());
            assertEquals(2, page[0].getContents().size());
            assertEquals("多伦路文化名人街", page[0].getContents().get(0).getTitle());
        } finally {
            server.stop();
        }
    }

    @Test
    public void spotsSurviveAParcelWithTheirPicturesAndClips() {
        ViewSpot spot = new Gson().fromJson("{\"view_spot_id\":7,\"title\":\"外滩\",\"location\":[121.49,31.24],"
                + "\"pictures\":[{\"url\":\"/a.png\",\"name\":\"北楼\"}],\"voices\":[{\"id\":3,\"name\":\"钟声\",\"likes\":5}]}",
                ViewSpot.class);
        HomePageViewSpots spots = new HomePageViewSpots();
        spots.setContents(java.util.Collections.singletonList(spot));
        spots.setTotalSize(1);
        Parcel parcel = Parcel.obtain();
        spots.writeToParcel(parcel, 0);
        // Rewinds to the start; without this, createFromParcel would begin reading after the
        // written data.
        parcel.setDataPosition(0);
        HomePageViewSpots back = HomePageViewSpots.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        ViewSpot copy = back.getContents().get(0);
        assertEquals(1, back.getTotalSize());
        assertEquals("外滩", copy.getTitle());
        // Index 1 of the location array holds the second JSON value, 31.24, and it must come back
        // exactly (delta 0).
        assertEquals(31.24, copy.getLocation()[1], 0);
        assertEquals("北楼", copy.getPictures().get(0).getName());
        assertEquals("/a.png", copy.getPictures().get(0).getUrl());
        assertEquals(5, copy.getVoices().get(0).getLikes());
    }

    @Test
    public void theStringConverterGivesTheBodyAsTextLineByLine() throws Exception {
        // Each line is followed by a newline, including the last one. Two lines therefore end in a
        // trailing newline, and an empty body gives an empty string.
        assertEquals("第一行\nsecond\n", new StringConverter().fromBody(new TypedString("第一行\nsecond"), String.class));
        assertEquals("", new StringConverter().fromBody(new TypedString(""), String.class));
        try {
            // A body whose stream fails to open must come out as a ConversionException, not as an
            // IOException.
            new StringConverter().fromBody(new TypedString("cut") {
                @Override public InputStream in() throws IOException {
                    throw new IOException("connection reset");
                }
            }, String.class);
            // Reached only when no exception came; an AssertionError is not a ConversionException,
            // so the catch below lets it through.
            throw new AssertionError("a body that cannot be read must fail");
        } catch (ConversionException expected) {
        }
    }
}
