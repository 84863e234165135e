/*
 * These Robolectric tests check the shared helpers: MD5 hex digests, SimpleJson parsing, Config
 * loading from the writable folder, and SimpleDownloader saving files with retries. The Config
 * test launches MainActivity first. The downloader test uses a local HTTP server that answers 200
 * only for /game.js and records every requested path.
 */
package com.velvevo.notmonkey;

import static com.velvevo.notmonkey.StartApp.*;
import static org.junit.Assert.*;

import com.midalor.hxxy.ContextHelper;
import com.midalor.hxxy.config.Config;
import com.midalor.hxxy.config.SimpleJson;
import com.midalor.hxxy.util.MD5;
import com.midalor.hxxy.util.SimpleDownloader;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void md5DigestsInHex() {
        // The one-argument digest is expected in upper-case hex, and the overload with true in
        // lower case.
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", MD5.digest("123456"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.digest("123456", true));
        // System.out is swapped and restored in finally, so the digest MD5.main prints is captured
        // without leaking into other tests.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            MD5.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", printed.toString().trim());
    }

    @Test
    public void simpleJsonReadsValuesAndKeepsLastGoodLoad() {
        SimpleJson json = SimpleJson.createFromStr("{\"level\":20,\"name\":\"hero\",\"vip\":true,\"role\":{\"id\":7}}");
        assertEquals("20", json.getString("level", ""));
        assertEquals(20, json.getInt("level", 0));
        assertTrue(json.getBool("vip", false));
        assertEquals(7, json.getJsonObject("role").optInt("id"));
        assertEquals("none", json.getString("missing", "none"));
        assertEquals(4, json.getKeys().size());
        // load with bad text still returns true here and keeps the values parsed before, as the
        // next assertion shows. A SimpleJson created from bad text gives defaults, null and no
        // keys.
        assertTrue(json.load("not json"));
        assertEquals("hero", json.getString("name", ""));
        SimpleJson bad = SimpleJson.createFromStr("not json");
        assertEquals("none", bad.getString("name", "none"));
        assertNull(bad.getJsonObject("role"));
        assertTrue(bad.getKeys().isEmpty());
    }

    @Test
    public void configLoadsWritableFileOrStaysUnloaded() throws Exception {
        launch();
        File file = new File(ContextHelper.getWritableFullPath("setting.json"));
        file.getParentFile().mkdirs();
        // Writes setting.json where getWritableFullPath points, then expects Config to read both a
        // string and an int from it.
        Files.write(file.toPath(), "{\"resVer\":\"1.2\",\"retry\":3}".getBytes());
        Config config = new Config().load("setting.json");
        assertEquals("1.2", config.getString("resVer", ""));
        assertEquals(3, config.getInt("retry", 0));
        Config missing = new Config();
        // A missing file still returns the same Config, but reading from it throws
        // NullPointerException, so a successful load must come first.
        assertSame(missing, missing.load("missing.json"));
        assertThrows(NullPointerException.class, () -> missing.getString("resVer", ""));
    }

    @Test
    public void downloaderSavesFilesAndRetriesFailures() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            boolean found = exchange.getRequestURI().getPath().equals("/game.js");
            byte[] body = found ? "var game = 1;".getBytes() : new byte[0];
            // Any other path gets 404 with no body (length -1), which the downloader must treat as
            // an error.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File dir = Files.createTempDirectory("download").toFile();
            SimpleDownloader downloader = new SimpleDownloader();
            downloader.setDownloadCallback(new SimpleDownloader.DownloadCallback() {
                public void onStart() { events.add("start"); }
                public void onFileProgress(String fromUrl, int downloadLength, int totalLength) { }
                public void onFileSucceed(String url) { events.add("succeed " + url.substring(base.length())); }
                public void onFileError(String url) { events.add("error " + url.substring(base.length())); }
                public void onFinish() { events.add("finish"); }
            });
            new File(dir, "js").mkdirs();
            // A stale game.js is written first to show that the download overwrites an existing
            // file.
            Files.write(new File(dir, "js/game.js").toPath(), "var old = 0;".getBytes());
            downloader.addDownloadTask(base + "/game.js", dir + "/js/game.js");
            downloader.addDownloadTask(base + "/missing.js", dir + "/js/missing.js");
            downloader.startDownload();
            idleUntil(() -> events.contains("finish"));
            // Expected order: one start, the success, a single error once retries are spent, then
            // finish.
            assertEquals(List.of("start", "succeed /game.js", "error /missing.js", "finish"), events);
            // missing.js is requested four times, one first try plus three retries, while game.js
            // is fetched once.
            assertEquals(List.of("/game.js", "/missing.js", "/missing.js", "/missing.js", "/missing.js"), requests);
            assertEquals("var game = 1;", new String(Files.readAllBytes(new File(dir, "js/game.js").toPath())));
        } finally {
            server.stop(0);
        }
    }
}
