/*
 * Checks the path of a Firebase push from NotificationService.onMessageReceived to the screens:
 * the dashboard badge count, the NotificationActivity list and its empty text. Each test hands a
 * RemoteMessage straight to a service built by Robolectric, then opens the activities and reads
 * their views. The message must therefore be stored by the time an activity is created. The first
 * test also shows that opening the list changes the dashboard count on its next resume.
 */
package com.dorlezo.keygen;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlezo.keygen.activity.MainActivity;
import com.dorlezo.keygen.activity.NotificationActivity;
import com.dorlezo.keygen.util.NotificationService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTest {

    @Test
    public void aPushIsStoredListedAndMarkedRead() {
        signIn();
        Bundle push = new Bundle();
        // The gcm.* keys give the bundle the shape of an FCM notification message. The title and
        // body therefore sit in its notification part rather than in the data map that the second
        // test uses.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.notification.title", "EMI reminder");
        push.putString("gcm.notification.body", "3 EMIs are due this week");
        Robolectric.setupService(NotificationService.class).onMessageReceived(new RemoteMessage(push));

        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = dashboard.get();
        assertEquals("1", text(main, R.id.notification_bag));
        main.findViewById(R.id.notification_keygen).performClick();
        // Pausing here and resuming below drives the dashboard's onResume again after the list has
        // been shown, which is when the badge is read anew.
        dashboard.pause();
        NotificationActivity list = next(main, NotificationActivity.class);
        View row = row(list.findViewById(R.id.NotificationRV), 0);
        assertEquals("EMI reminder", text(row, R.id.NotificationTitle));
        assertEquals("3 EMIs are due this week", text(row, R.id.NotificationBody));
        assertEquals(View.GONE, list.findViewById(R.id.NoNotificationList).getVisibility());

        dashboard.resume();
        // The badge dropping from 1 to 0 shows that showing the list marked the stored push as
        // read.
        assertEquals("0", text(main, R.id.notification_bag));
    }

    @Test
    public void aDataOnlyPushIsStoredWithItsTitleAndBody() {
        // A message built this way has only a data map, so the stored title and body must come
        // from its title and body data keys.
        Robolectric.setupService(NotificationService.class).onMessageReceived(new RemoteMessage.Builder("topic")
                .addData("title", "Offer").addData("body", "New phones in stock").build());
        NotificationActivity list = start(NotificationActivity.class);
        assertEquals("Offer", text(row(list.findViewById(R.id.NotificationRV), 0), R.id.NotificationTitle));
    }

    @Test
    public void noNotificationsShowsTheEmptyText() {
        NotificationActivity list = start(NotificationActivity.class);
        // With nothing received, the adapter is still attached but empty, and the
        // NoNotificationList text is shown in place of rows.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.NotificationRV)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.NoNotificationList).getVisibility());
    }
}
