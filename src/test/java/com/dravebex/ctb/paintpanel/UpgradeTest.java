/*
 * Drives AppUpgradeService end to end against the stub server. Each test builds the service with a
 * download address and a file name, starts it, and checks the notification, the toast, the saved
 * file and the install Intent. The service's own download listener is swapped for a wrapper that
 * records every report. TestSupport.waitFor runs the main looper until the download thread's
 * results have landed.
 */
package com.dravebex.ctb.paintpanel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.dravebex.ctb.paintpanel.upgrade.AppUpgradeService;
import com.dravebex.ctb.paintpanel.util.DownloadUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/** The upgrade download as the host starts it: AppUpgradeService with DownloadUtils. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private Application app;
    private NotificationManager nm;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        network(ConnectivityManager.TYPE_WIFI);   // the service downloads on Wi-Fi only
    }

    private void network(int type) {
        // Installs a connected active network of the given type, which decides whether the service
        // downloads at all.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private ServiceController<AppUpgradeService> service(String url, String name) {
        // Only create runs here, so each test chooses how its start command is delivered.
        return Robolectric.buildService(AppUpgradeService.class, new Intent(app, AppUpgradeService.class)
                .putExtra("downloadUrl", url).putExtra("appName", name)).create();
    }

    @Test
    public void downloadsTheApkWithProgressAndHandsItToTheInstaller() throws Exception {
        // Seeded random bytes make the byte-for-byte comparison of the saved file meaningful.
        byte[] body = new byte[50000];
        new Random(7).nextBytes(body);
        String url = TestSupport.server() + "oss/ctblasts-upgrade/x.apk";
        // The body is stored on the stub server under the same address the service is given.
        TestSupport.putObject("ctblasts-upgrade", "x.apk", "application/vnd.android.package-archive", body);
        File dest = new File(Environment.getExternalStorageDirectory(), "download/x.apk");
        PackageInfo info = new PackageInfo();   // Robolectric parses no apk: say this one is
        info.packageName = "com.dravebex.ctb.paintpanel";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(dest.getPath(), info);

        ServiceController<AppUpgradeService> sc = service(url, "x.apk");
        // watch the reports: each percent with the notification posted (-1 if not), then 1000 for downloaded
        List<Integer> seen = new CopyOnWriteArrayList<Integer>();
        // For progress the real listener runs first, so the notification check sees its effect.
        // For completion the mark is recorded first, so 1000 always follows the last percent.
        DownloadUtils.DownloadListener real = ReflectionHelpers.getField(sc.get(), "downloadListener");
        ReflectionHelpers.setField(sc.get(), "downloadListener", new DownloadUtils.DownloadListener() {
            public void downloading(int percent) {
                real.downloading(percent);
                seen.add(shadowOf(nm).getNotification(AppUpgradeService.mNotificationId) == null ? -1 : percent);
            }

            public void downloaded() {
                seen.add(1000);
                real.downloaded();
            }
        });
        sc.startCommand(0, 1);
        // the download thread reports the success before it cancels the notification: wait for both
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && shadowOf(nm).getNotification(AppUpgradeService.mNotificationId) == null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer must open the saved file's path with the package archive type.
        assertEquals(Uri.fromFile(dest), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(body, Files.readAllBytes(dest.toPath()));
        // No percent may arrive while the notification is missing, and the last two reports must
        // be 100 and then the completion mark.
        assertFalse(seen.toString(), seen.contains(-1));
        assertEquals(Arrays.asList(100, 1000), seen.subList(seen.size() - 2, seen.size()));
        assertEquals(app.getString(R.string.app_upgrade_download_sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailingAddressShowsTheFailureAndCancelsTheNotification() throws Exception {
        // Nothing was stored as none.apk, so this download fails.
        ServiceController<AppUpgradeService> sc = service(TestSupport.server() + "oss/ctblasts-upgrade/none.apk", "none.apk");
        // the controller's startCommand runs the main looper, where a quick failure would already land
        sc.get().onStartCommand(sc.getIntent(), 0, 1);
        // Right after the start the notification must already be posted, before any failure could
        // cancel it.
        assertNotNull(shadowOf(nm).getNotification(AppUpgradeService.mNotificationId));
        String fail = app.getString(R.string.app_upgrade_download_fail);
        TestSupport.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        // Once the failure toast shows, the notification is gone, no partial file is left and no
        // installer is opened.
        assertNull(shadowOf(nm).getNotification(AppUpgradeService.mNotificationId));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/none.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void onMobileDataOrARestartWithoutIntentNothingIsDownloaded() throws Exception {
        // the system restarts the sticky service after its process was killed: no Intent
        AppUpgradeService restarted = Robolectric.buildService(AppUpgradeService.class).create().get();
        // A null Intent with the retry flag must make the service stop itself instead of
        // downloading.
        restarted.onStartCommand(null, Service.START_FLAG_RETRY, 1);
        assertTrue(shadowOf(restarted).isStoppedBySelf());

        // On mobile data the service stops itself and never posts its notification.
        network(ConnectivityManager.TYPE_MOBILE);
        ServiceController<AppUpgradeService> sc = service(TestSupport.server() + "oss/ctblasts-upgrade/m.apk", "m.apk");
        sc.startCommand(0, 1);
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
        assertNull(shadowOf(nm).getNotification(AppUpgradeService.mNotificationId));
    }
}
