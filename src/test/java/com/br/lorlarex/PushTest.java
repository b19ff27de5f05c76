/*
 * Robolectric tests of incoming push messages: deliver starts the app's messaging service the way
 * the system would, and the tests read what reached the notification manager. A message with title
 * and body shows one notification, and a second one replaces it; a message carrying only data
 * shows none.
 */
package com.br.lorlarex;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.br.lorlarex.services.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Delivers a message as the host does: the service that the manifest registers for the messaging event. */
    private void deliver(String... extras) {
        // Limiting the package means only this app's manifest is searched for the service.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The service class comes from the manifest, so the test fails here if none is registered
        // for the messaging action.
        Intent service = new Intent(intent).setClassName(app, app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // Extras come in pairs, key then value, such as "title" and "Weigh-in"; an odd count
        // throws at the last key.
        for (int i = 0; i < extras.length; i += 2) {
            service.putExtra(extras[i], extras[i + 1]);
        }
        // create then startCommand with flags 0 and start id 1 runs the service's start path with
        // the built intent.
        Robolectric.buildService(MyFirebaseMessagingService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void aMessageWithTitleAndBodyShowsOneNotificationReplacingTheLast() {
        deliver("from", "server", "title", "Weigh-in", "body", "Time to step on the scale");
        deliver("from", "server", "title", "New goal", "body", "Your goal was updated", "goal_id", "7");

        // Two messages leave one notification, so the second reused the first one's id.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New goal", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your goal was updated", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notification.sound);
        assertEquals("woa_msg", notification.getGroup());
    }

    @Test
    public void aDataOnlyMessageShowsNoNotification() {
        deliver("from", "server", "weight", "72.5");
        assertEquals(0, notifications.size());
    }
}
