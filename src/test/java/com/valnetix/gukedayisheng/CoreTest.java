/*
 * Runs the app's startup, crash handler, HTTP task and local database under Robolectric against a
 * stub server and a throwaway local echo server. Each HTTP test starts H1HttpTask with a Recorder
 * as its handler and polls Recorder.done() through TestSupport.waitFor until the task either hands
 * over a body or reports failure. The database test clears the downloader table before writing, so
 * the lookup by file name sees exactly the row this test saved.
 */
package com.valnetix.gukedayisheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.db.DBUtil;
import com.valnetix.gukedayisheng.util.CrashHandler;
import com.valnetix.gukedayisheng.yuntongxun.preferences.CCPPreferenceSettings;
import com.valnetix.gukedayisheng.yuntongxun.preferences.CcpPreferences;
import com.velvaza.h1.H1HttpHandler;
import com.velvaza.h1.H1HttpTask;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The app's start, the small HTTP library and the local database. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /** A downloader row as DBUtil maps it: one getter/setter per column. */
    public static class Download {
        /**
         * Null until DBUtil.save runs; the test expects save to put the new row's id here, because
         * it compares this id with the one read back.
         */
        private Integer id;
        private String url, fileName, filePath, fileSize, downloadSize, status;

        public Integer getId() { return id; }
        public void setId(Integer id) { this.id = id; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getFileName() { return fileName; }
        public void setFileName(String fileName) { this.fileName = fileName; }
        public String getFilePath() { return filePath; }
        public void setFilePath(String filePath) { this.filePath = filePath; }
        public String getFileSize() { return fileSize; }
        public void setFileSize(String fileSize) { this.fileSize = fileSize; }
        public String getDownloadSize() { return downloadSize; }
        public void setDownloadSize(String downloadSize) { this.downloadSize = downloadSize; }
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
    }

    /** Records what H1HttpTask reports. */
    private static class Recorder extends H1HttpHandler {
        /**
         * Set by the result callback; stays null when the task fails, which is how the failure
         * test tells the two outcomes apart.
         */
        String result;
        boolean failed;

        Recorder() {
            super(GkApplication.getInstance());
        }

        @Override
        public void result(String result) {
            this.result = result;
        }

        @Override
        public void connectFail() {
            failed = true;
        }

        /**
         * Gives TestSupport.waitFor a condition to poll: true as soon as either callback has
         * fired, so a wait ends on success and on failure alike.
         */
        Callable<Boolean> done() {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return result != null || failed;
                }
            };
        }
    }

    @Test
    public void applicationStartsWithServerUrlFromAssets() {
        GkApplication app = GkApplication.getInstance();
        // The instance the app keeps for itself must be the very application Robolectric created,
        // not a second copy.
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertEquals("http://127.0.0.1:8093/", ConfigManager.getInstance().getConfig().getServerUrl());
        assertTrue(ImageLoader.getInstance().isInited());
        // The lookup passes true as its default, so this only passes if startup has written false
        // for the first-use setting.
        assertFalse(CcpPreferences.getSharedPreferences().getBoolean(CCPPreferenceSettings.SETTINGS_FIRST_USE.getId(), true));
    }

    @Test
    public void crashHandlerRunsTheWorkThenThePreviousHandler() {
        final StringBuilder calls = new StringBuilder();
        // A known handler is installed before CrashHandler.init so that it becomes the handler
        // CrashHandler passes on to; the old default is kept to put back afterwards.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                calls.append("previous:").append(e.getMessage());
            }
        });
        try {
            CrashHandler.getInstance().init(GkApplication.getInstance(), new CrashHandler.IUncaughtExceptionWork() {
                @Override
                public void doBeforeExceptionComplete() {
                    calls.append("work,");
                }
            });
            // Calls whatever default handler init left in place; the expected string shows the
            // app's work runs first and the earlier handler then receives the same exception.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
            assertEquals("work,previous:boom", calls.toString());
        } finally {
            // Puts back the process-wide default so later tests do not run with this test's
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void h1TaskHandsServerBodyToResult() throws Exception {
        // Starts the stub server that answers at the configured server URL.
        TestSupport.server();
        Recorder handler = new Recorder();
        H1HttpTask task = new H1HttpTask(GkApplication.getInstance(),
                ConfigManager.getInstance().getConfig().getServerUrl() + "api/home/GetLastVersion", handler);
        task.addParameter("from", "core");
        task.execute();
        TestSupport.waitFor(handler.done());
        JSONObject body = new JSONObject(handler.result);
        assertEquals(0, body.getJSONObject("Meta").getInt("Status"));
        assertEquals(2, body.getJSONObject("Response").getInt("EditNo"));

        // A GET with a query, and POSTs, form-encoded and multipart with a file, to a server that
        // answers with the query or body that it read.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 makes the OS pick a free port, read back below. Each reply is the method, the
        // X-Client header (the text null when it is absent), a newline, and then the raw query for
        // a GET or the whole body otherwise.
        echo.createContext("/", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-Client") + "\n"
                    + (query != null ? query : new String(StubServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8)))
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        echo.start();
        try {
            String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/up";
            Recorder get = new Recorder();
            H1HttpTask search = new H1HttpTask(GkApplication.getInstance(), url, get);
            search.addParameter("q", "膝盖 疼&x=1");
            search.execute();
            TestSupport.waitFor(get.done());
            // The space and the & are encoded in UTF-8, so x=1 stays inside the q value and does
            // not become a second parameter.
            assertEquals("GET null\nq=" + URLEncoder.encode("膝盖 疼&x=1", "UTF-8"), get.result);

            Recorder form = new Recorder();
            H1HttpTask post = new H1HttpTask(GkApplication.getInstance(), url, form);
            post.setPostRequest(true);
            post.addHeader("X-Client", "h1");
            post.addParameter("name", "张三");
            post.execute();
            TestSupport.waitFor(form.done());
            // A POST sends the added header, and the form body carries the Chinese name as UTF-8
            // percent escapes.
            assertEquals("POST h1\nname=%E5%BC%A0%E4%B8%89", form.result);

            File file = File.createTempFile("upload", ".txt");
            Files.write(file.toPath(), "file body".getBytes(StandardCharsets.UTF_8));
            Recorder multipart = new Recorder();
            H1HttpTask upload = new H1HttpTask(GkApplication.getInstance(), url, multipart);
            upload.setPostRequest(true);
            upload.addParameter("name", "abc");
            // Adding a file turns the POST into multipart: each field becomes its own part with a
            // name header, a blank line and the value, and the file part also carries the file's
            // name.
            upload.addFile("file", file.getPath());
            upload.execute();
            TestSupport.waitFor(multipart.done());
            assertTrue(multipart.result.startsWith("POST null\n"));
            assertTrue(multipart.result.contains("name=\"name\"\r\n\r\nabc\r\n"));
            assertTrue(multipart.result.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
            assertTrue(multipart.result.contains("\r\n\r\nfile body\r\n"));
        } finally {
            echo.stop(0);
        }
    }

    @Test
    public void h1TaskReportsFailureForNonOkStatus() {
        TestSupport.server();
        Recorder handler = new Recorder();
        new H1HttpTask(GkApplication.getInstance(),
                ConfigManager.getInstance().getConfig().getServerUrl() + "api/no/SuchCall", handler).execute();
        TestSupport.waitFor(handler.done());
        // A call to a path the stub server does not serve must end in connectFail with no body
        // handed to result.
        assertTrue(handler.failed);
        assertNull(handler.result);
    }

    @Test
    public void dbUtilWritesDownloadRecordAndReadsItBack() throws Exception {
        DBUtil db = DBUtil.getInstance(GkApplication.getInstance());
        // Clears the downloader table first, so rows left by other runs cannot make the single-row
        // check fail.
        db.reset(GkApplication.getInstance());
        Download d = new Download();
        d.setUrl("http://127.0.0.1:8093/v/1.mp4");
        d.setFileName("1.mp4");
        d.setStatus("done");
        db.save(d, DBUtil.TABLE_DOWNLOADER);
        List<Download> rows = db.findDatas(Download.class, DBUtil.TABLE_DOWNLOADER, "fileName=?", new String[]{"1.mp4"});
        assertEquals(1, rows.size());
        assertEquals(d.getId(), rows.get(0).getId());
        assertEquals("http://127.0.0.1:8093/v/1.mp4", rows.get(0).getUrl());
        assertEquals("done", rows.get(0).getStatus());
        // A column that was never set reads back as null.
        assertNull(rows.get(0).getFilePath());
    }
}
