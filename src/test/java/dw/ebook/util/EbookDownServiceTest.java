package dw.ebook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import dw.ebook.entity.DownFIleData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EbookDownServiceTest {
    private HttpServer server;
    private final LinkedBlockingQueue<DownFIleData> events = new LinkedBlockingQueue<>();
    private Application app;

    @Subscribe
    public void onDownload(String json) {
        events.add(new Gson().fromJson(json, DownFIleData.class));
    }

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("dist/data/toc.json"));
            out.write("{\"data\":[]}".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/books/issue-1.zip", zip.toByteArray());
        serve("/books/broken.zip", "not a zip".getBytes(StandardCharsets.UTF_8));
        server.start();
        app = RuntimeEnvironment.getApplication();
        FileDownloader.setupOnApplicationOnCreate(app);
        EventBus.getDefault().register(this);
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    @Test
    public void aDownloadedZipIsUnpackedIntoItsFolderAndABadOneEndsInZipError() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/books/";
        String dir = app.getFilesDir() + "/ebook/0/s1/b1/";

        EbookDownService.getInstance().startDownload(base + "issue-1.zip", dir);
        EbookDownService.getInstance().startDownload(base + "broken.zip", dir);

        List<String> messages = new ArrayList<>();
        DownFIleData finished = null;
        DownFIleData broken = null;
        long end = System.currentTimeMillis() + 30000;
        while ((finished == null || broken == null) && System.currentTimeMillis() < end) {
            // FileDownloader asks for its service, and its callbacks come through the main looper
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 0);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            DownFIleData event = events.poll(20, TimeUnit.MILLISECONDS);
            if (event == null) {
                continue;
            }
            if (event.getUrl().endsWith("issue-1.zip")) {
                messages.add(event.getMessage());
                if (EBookConstants.ZIP_FINISH.equals(event.getMessage())) {
                    finished = event;
                }
            } else if (EBookConstants.ZIP_ERROR.equals(event.getMessage())) {
                broken = event;
            }
        }
        if (finished == null || broken == null) {
            fail("no ZIP_FINISH and ZIP_ERROR: " + messages);
        }
        assertEquals(dir + "issue-1", finished.getUnpath());
        assertEquals(100, finished.getProgress());
        assertTrue(messages.indexOf(EBookConstants.COMPLETED) < messages.indexOf(EBookConstants.ZIP_FINISH));
        assertEquals("{\"data\":[]}", new String(Files.readAllBytes(new File(finished.getUnpath(), "dist/data/toc.json").toPath()), StandardCharsets.UTF_8));
    }
}
