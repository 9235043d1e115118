/*
 * Runnable that cancels one notification by id through the NotificationManager of the given
 * SystemForegroundService; service and id are fixed at construction.
 */
package app.foreground;

import androidx.work.impl.foreground.SystemForegroundService;

public final class CancelNotificationTask implements Runnable {

    public final SystemForegroundService service;

    public final int notificationId;

    public CancelNotificationTask(SystemForegroundService service, int notificationId) {
        this.service = service;
        this.notificationId = notificationId;
    }

    @Override
    public final void run() {
        this.service.mNotificationManager.cancel(this.notificationId);
    }
}
