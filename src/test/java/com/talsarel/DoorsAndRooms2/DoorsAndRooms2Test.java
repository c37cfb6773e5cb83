/*
 * Robolectric tests that drive the app the way GCM would. Each test fakes GCM's REGISTRATION or
 * RECEIVE intents, runs GCMIntentService by hand through sendFromGcm, and then checks what came
 * out through Robolectric shadows: the message and badge-count broadcasts, toasts, posted
 * notifications and HTTP requests caught by a local server. The tests cover launch registration
 * with token upload, badge and notification handling, big-picture download, and status events in
 * turn.
 */
package com.talsarel.DoorsAndRooms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoorsAndRooms2Test {
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();

    // Sends an intent to the app as GCM would; the manifest's receiver hands it to GCMIntentService.
    private void sendFromGcm(Intent intent) {
        // The app's package is added as a category so a receiver that filters on it matches.
        // Idling the main looper lets that receiver run and start the service.
        app.sendBroadcast(intent.addCategory(pkg));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not run started services by itself, so the next started-service intent
        // is handed to a freshly built GCMIntentService. The second idle then delivers whatever
        // the handler broadcast or posted.
        Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans from newest to oldest so the latest broadcast with that action wins. If none has been
     * sent, the AssertionError fails the test.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        throw new AssertionError("no broadcast " + action);
    }

    private String shownMessage() {
        // This is the text the activity's receiver would toast.
        return lastBroadcast(Singleton.INTENT_NAME).getStringExtra("Message");
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Requiring exactly one notification means each new message must replace the previous one
     * rather than add a second.
     */
    private Notification onlyNotification() {
        assertEquals(1, notifications().size());
        return notifications().get(0);
    }

    private void assertShows(String text, Notification notification) {
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private void assertShownAndBadgeCleared(String text) {
        assertEquals(text, shownMessage());
        // The default of -1 tells a missing extra apart from a real count of 0.
        assertEquals(0, lastBroadcast(BADGE).getIntExtra("badge_count", -1));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void launchRegistersWithGcmAndPostsTheTokenToTheProvider() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // The server binds to fixed port 80 on localhost. It records each POST body to the
        // provider path and answers 200 with no body, since a length of -1 means none.
        HttpServer provider = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        provider.createContext("/App/Provider/Client/SNSService", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        provider.start();
        try {
            Robolectric.buildActivity(DoorsAndRooms2.class).setup();
            Intent register = shadowOf(app).getNextStartedService();
            assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
            assertEquals(Singleton.GCM_SENDER_ID, register.getStringExtra("sender"));
            // Launch must have set this in-app code at index 0 through SetingInappCode.
            assertEquals("140210_rp1", Singleton.shared().getInappCode(0));

            sendFromGcm(new Intent(REGISTRATION).putExtra("registration_id", "token-1"));
            assertEquals(app.getString(R.string.gcm_registered), ShadowToast.getTextOfLatestToast());

            // If no POST arrives within 20 seconds, poll returns null and the split below fails
            // the test with a NullPointerException.
            String post = posts.poll(20, TimeUnit.SECONDS);
            Map<String, String> fields = new HashMap<>();
            for (String pair : post.split("&")) {
                // The limit of 2 splits only at the first "=", so an encoded value containing "="
                // stays whole. For example, "devicetoken=token-1" gives the key "devicetoken" and
                // the value "token-1".
                String[] field = pair.split("=", 2);
                fields.put(field[0], URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
            // Map equality demands exactly these five form fields and no extra ones. Country and
            // language come from the JVM's default locale.
            assertEquals(Map.of("gameuid", Singleton.GAME_ID, "market", String.valueOf(Singleton.PLAYSTORE),
                    "devicetoken", "token-1", "country", Locale.getDefault().getCountry(),
                    "language", Locale.getDefault().getLanguage()), fields);
        } finally {
            provider.stop(0);
        }
    }

    @Test
    public void messageSetsTheBadgeAndNotifies() {
        // The badge arrives as the string "3" and must come out as the int 3, together with the
        // package and launcher class the badge belongs to.
        sendFromGcm(new Intent(RECEIVE).putExtra("badge", "3").putExtra("message", "New rooms"));
        Intent badge = lastBroadcast(BADGE);
        assertEquals(3, badge.getIntExtra("badge_count", -1));
        assertEquals(pkg, badge.getStringExtra("badge_count_package_name"));
        assertEquals(pkg + ".DoorsAndRooms2", badge.getStringExtra("badge_count_class_name"));
        Notification notification = onlyNotification();
        assertShows("New rooms", notification);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Without a "p" extra, tapping the notification opens the launcher activity.
        assertEquals(DoorsAndRooms2.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A "p" URL instead makes the content intent an ACTION_VIEW of that URL. The single
        // notification left shows it replaced the first one.
        sendFromGcm(new Intent(RECEIVE).putExtra("badge", "1").putExtra("message", "Sale").putExtra("p", "http://provider.example/sale"));
        Intent view = shadowOf(onlyNotification().contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://provider.example/sale", view.getDataString());

        // With no "badge" extra the notification is still shown, and the latest badge broadcast
        // still says 1 from the previous message.
        sendFromGcm(new Intent(RECEIVE).putExtra("message", "No count"));
        assertShows("No count", onlyNotification());
        assertEquals(1, lastBroadcast(BADGE).getIntExtra("badge_count", -1));
    }

    @Test
    public void messageWithPictureShowsItBig() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
        // Port 0 lets the system pick a free port, which is read back to build the "d" picture
        // URL. The icon bytes are served as application/octet-stream, not as an image type.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        pictures.start();
        Intent message = new Intent(RECEIVE).putExtra("badge", "2").putExtra("message", "Look")
                .putExtra("d", "http://127.0.0.1:" + pictures.getAddress().getPort() + "/room.png");
        try {
            sendFromGcm(message);
        } finally {
            pictures.stop(0);
        }
        assertEquals(2, lastBroadcast(BADGE).getIntExtra("badge_count", -1));
        Notification notification = onlyNotification();
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The big-picture bitmap must have been downloaded and decoded at 48 pixels wide.
        assertEquals(48, picture.getWidth());
        assertShows("Look", notification);

        // The server is now stopped, so the same "d" URL fails. The intent is mutated in place and
        // keeps badge 2, and the notification must still appear with its text alone.
        sendFromGcm(message.putExtra("message", "Unreachable"));
        assertShows("Unreachable", onlyNotification());
    }

    @Test
    public void statusEventsAreShownAndClearingOnesClearTheBadge() {
        // A badge of 2 and a notification are set up first so that their clearing can be observed.
        sendFromGcm(new Intent(RECEIVE).putExtra("badge", "2").putExtra("message", "m"));
        sendFromGcm(new Intent(REGISTRATION).putExtra("unregistered", pkg));
        assertShownAndBadgeCleared(app.getString(R.string.gcm_unregistered));

        sendFromGcm(new Intent(RECEIVE).putExtra("badge", "2").putExtra("message", "m"));
        // "total_deleted" is a string that must be parsed to 7 and formatted into gcm_deleted.
        sendFromGcm(new Intent(RECEIVE).putExtra("message_type", "deleted_messages").putExtra("total_deleted", "7"));
        assertShownAndBadgeCleared(app.getString(R.string.gcm_deleted, 7));

        // Errors only show a message; the test does not expect the badge or notifications to be
        // cleared here.
        sendFromGcm(new Intent(REGISTRATION).putExtra("error", "INVALID_SENDER"));
        assertEquals(app.getString(R.string.gcm_error, "INVALID_SENDER"), shownMessage());
        // SERVICE_NOT_AVAILABLE is taken as recoverable and shown with a different string from
        // other errors.
        sendFromGcm(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
        assertEquals(app.getString(R.string.gcm_recoverable_error, "SERVICE_NOT_AVAILABLE"), shownMessage());
    }
}
