/*
 * Logs a demo user in through the app host, uploads an 8x8 solid-colour bitmap once with retry
 * off, and checks that the callback reports success with the key and that the stub server stored
 * the bitmap's JPEG bytes.
 */
package s3upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;

import app.upload.ImageUploadTask;

import host.AppHost;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** An image upload to the storage that the login's config names, as the contact-us screen sends it: no second try. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        // Each test gets a fresh stub server, with a user whose credentials the login below types.
        server = StubServer.start();
        server.addUser("demo@example.com", "secret", "demo", "approved");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void firstAttemptUploadsTheImage() {
        AppHost host = new AppHost();
        host.launch();
        host.act("click:login_btn");
        host.act("type:email_edit_text=demo@example.com");
        host.act("type:password_edit_text=secret");
        // The activity returned by the second login click is the context for the client and the
        // task.
        Activity main = host.act("click:login_btn");

        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        List<String> results = new ArrayList<>();
        ImageUploadTask upload = new ImageUploadTask(new S3UploadClient(main, "contact"), main, "7/1.jpg", photo, new UploadJob.UploadCallback() {
            public void onSuccess(String url) {
                results.add("ok " + url);
            }

            public void onError() {
                results.add("error");
            }
        });
        // With retry off, a failed upload ends as "error" instead of another attempt.
        upload.retry = false;
        upload.start();
        // Settling lets the upload and its callback finish before the assertions.
        host.settle();

        assertEquals(List.of("ok 7/1.jpg"), results);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // The expected bytes come from compressing the same bitmap as JPEG at quality 100, stored
        // under the "contact" path plus the key.
        assertArrayEquals(jpeg.toByteArray(), server.objects.get("/s3/contact/7/1.jpg"));
    }
}
