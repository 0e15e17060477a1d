/*
 * Tests the app's Firebase-backed behaviour under the shared AppTest helpers. Ad settings stored
 * in the database are expected to reach the app's preferences and turn the fuel entry screen's
 * banner on or off. A launch counter in the database is checked from an empty start. Token upload
 * is checked through HttpPoster against a local HTTP server. Tests that change shared database
 * nodes put the old values back in finally blocks, so later tests start from the same data.
 */
package com.peldelio.vehicleexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.peldelio.vehicleexpense.expense_entry.Expense_entry_fuel;
import com.peldelio.vehicleexpense.firebase.FirebaseRefs;
import com.peldelio.vehicleexpense.firebase.HttpPoster;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class FirebaseTest extends AppTest {

    /**
     * Reads a reference's value synchronously. The listener stores into a one-element array
     * because an anonymous class can only capture effectively final locals. The value is only
     * present if the callback ran before idle() returned; otherwise the result is null.
     */
    private static Object read(DatabaseReference ref) {
        final Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            // A cancelled read leaves the slot null, so it looks the same as an absent value.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    @Test
    public void adSettingsLandInPreferencesAndEntryScreensLoadTheBannerWhenAdsIsYes() {
        country("in");
        vehicle("two", "Pulsar");
        try {
            // The flag is set before MainActivity starts so its startup can copy it into
            // preferences. The finally block writes "no" even when an assertion fails, so other
            // tests do not start with ads on.
            FirebaseRefs.adsRef.setValue("yes");
            start(MainActivity.class);
            assertEquals("yes", prefs().getString("ads", null));
            assertEquals("entrypagebanner-unit", prefs().getString("entrypagebanner", null));
            assertEquals("tipsinterstitial-unit", prefs().getString("gettipsinterstitial", null));
            assertEquals("vecalculator-unit", prefs().getString("vecalculator", null));
            Expense_entry_fuel fuel = start(Expense_entry_fuel.class);
            assertTrue(((AdView) fuel.findViewById(R.id.adview)).isLoading());
        } finally {
            FirebaseRefs.adsRef.setValue("no");
        }
        // Lets the listener deliver the "no" change before the preference is checked.
        idle();
        assertEquals("no", prefs().getString("ads", null));
        Expense_entry_fuel fuel = start(Expense_entry_fuel.class);
        assertFalse(((AdView) fuel.findViewById(R.id.adview)).isLoading());

        // Keeps the current ad unit node so the finally block can write it back unchanged after
        // the node is cleared.
        Object units = read(FirebaseRefs.adUnitsRef);
        FirebaseRefs.adUnitsRef.setValue(null);
        try {
            // Removes the unit stored by the first half of the test; otherwise the null check
            // would see that leftover value instead of what this launch wrote.
            prefs().edit().remove("entrypagebanner").commit();
            start(MainActivity.class);
            assertNull(prefs().getString("entrypagebanner", null));
        } finally {
            FirebaseRefs.adUnitsRef.setValue(units);
        }
    }

    @Test
    public void anEventCountsFromZeroUpByOne() {
        // The counter node is cleared first, so the first launch should store 0 and the second 1.
        DatabaseReference opens = FirebaseRefs.rootReference.child("VE").child("clicks").child("totalopen");
        opens.setValue(null);
        country("in");
        start(MainActivity.class);
        assertEquals(0, read(opens));
        start(MainActivity.class);
        assertEquals(1, read(opens));
    }

    /** Sends MainActivity's token upload to a server on this machine instead of the update address. */
    static class LocalPoster extends HttpPoster {
        /**
         * The server address that every request is actually sent to.
         */
        final String address;
        /**
         * Capacity one holds the single expected answer, so the test thread can wait on it with
         * poll. A second answer added before the first is taken would make add throw
         * IllegalStateException.
         */
        final BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        /**
         * The address MainActivity asked for, kept so the test can check it after the request has
         * been redirected.
         */
        String url;

        LocalPoster(String address) {
            this.address = address;
        }

        @Override
        public String makeHttpRequest(String url, String method, List<NameValuePair> params) {
            // Records the requested address, then sends the same method and params to the local
            // address, so the request never reaches the requested address.
            this.url = url;
            String answer = super.makeHttpRequest(address, method, params);
            // String.valueOf turns a null answer into "null" because ArrayBlockingQueue refuses
            // null elements.
            answers.add(String.valueOf(answer));
            return answer;
        }
    }

    @Test
    public void tokenUploadPostsTheDeviceDetailsAndAFailedRequestGivesNull() throws Exception {
        final BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port. The handler queues "METHOD body" for each
        // request and answers 200 with the body "stored".
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            bodies.add(exchange.getRequestMethod() + " " + body);
            byte[] answer = "stored".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        try {
            country("in");
            // With "updatedb" removed the upload is attempted; after the server answers, the
            // preference is expected to read "done".
            prefs().edit().remove("updatedb").commit();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
            LocalPoster poster = new LocalPoster("http://127.0.0.1:" + server.getAddress().getPort() + "/token");
            // The poster is replaced through get() before setup() runs the lifecycle, so the
            // upload made during startup goes to the local server.
            controller.get().httpPoster = poster;
            controller.setup();
            // The upload does not finish on the test thread, so the test waits up to 20 seconds.
            // poll returns null on timeout, and the next line then fails.
            String body = bodies.poll(20, TimeUnit.SECONDS);
            // The posted body is used as the failure message so a mismatch shows what was actually
            // sent.
            assertTrue(body, body.startsWith("POST token=" + FirebaseInstanceId.getInstance().getToken() + "&currency=RS&country=in&"));
            assertTrue(body, body.contains("&currentversion=6&"));
            assertEquals("stored", poster.answers.poll(20, TimeUnit.SECONDS));
            assertTrue(poster.url, poster.url.startsWith("https://"));
            assertEquals("done", prefs().getString("updatedb", null));
        } finally {
            server.stop(0);
        }
        // Binding a socket and closing it gives a port with no listener, so the request cannot
        // connect and makeHttpRequest is expected to return null.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertNull(new HttpPoster().makeHttpRequest("http://127.0.0.1:" + closed.getLocalPort() + "/", "POST",
                new java.util.ArrayList<NameValuePair>()));
    }
}
