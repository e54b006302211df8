/*
 * Shared helpers for the Robolectric tests. They provide one stub backend for the whole JVM run,
 * names that never collide between tests sharing that backend, and uploads and publishing done the
 * way the app does them. They also provide a wait that alternates main-looper runs with short
 * sleeps until background work has landed. work builds on name and putObject, waitFor builds on
 * idle, and texts walks a view tree for the text the walls show.
 */
package com.dravebex.ctb.paintpanel;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.android.oss.task.PutObjectTask;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.biz.service.CtblastsService;
import com.dravebex.ctb.paintpanel.helper.MemCacheManage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.server.CtServer;

/**
 * Test helpers: one backend replacement for the whole JVM run (the app reads its address once),
 * and a wait that runs the main looper while background work finishes.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server in stubs/ once and points the app at it through ctblasts.server. */
    public static synchronized String server() throws Exception {
        // The property is JVM-wide, so a server started by one test class is reused by all later
        // ones, and synchronized keeps two callers from starting two servers.
        String url = System.getProperty("ctblasts.server");
        if (url == null) {
            url = CtServer.start(0).getUrl();
            System.setProperty("ctblasts.server", url);
        }
        return url;
    }

    /** prefix and a number no other call of this run gave. The counter is kept in the system
     *  properties: each Robolectric sandbox (one a graphics mode here) has its own copy of this class. */
    static String name(String prefix) {
        // java.util classes are shared by every sandbox, so each sandbox finds and casts the same
        // AtomicInteger. computeIfAbsent creates it only on the first call.
        return prefix + ((AtomicInteger) System.getProperties().computeIfAbsent("ctblasts.names",
                k -> new AtomicInteger())).incrementAndGet();
    }

    /** A w x h JPEG. */
    static byte[] jpeg(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Puts an object into the store as the app does; returns its address. */
    static String putObject(String bucket, String key, String type, byte[] body) {
        String url = new PutObjectTask(bucket, key, type, body).getResult();
        assertNotNull(url);
        return url;
    }

    static String work(String uid, String name) {
        return work(uid, name, 40, 30);
    }

    /** Uploads a w x h picture and its thumbnail as publishing does, publishes them; returns the work id. */
    static String work(String uid, String name, int w, int h) {
        // One suffix ties the picture to its thumbnail and keeps both keys apart from every other
        // work on the shared server.
        String n = name("_"), key = "large_image" + n + ".jpg", tb = "thumbnail" + n + ".jpg";
        putObject("ctblasts-image-publish", key, "image/jpeg", jpeg(w, h));
        putObject("ctblasts-image-publish", tb, "image/jpeg", jpeg(w, h));
        String id = CtblastsService.publish(0, name, uid, key, tb);
        assertNotNull(id);
        // as PaintActivity does after publishing: the cached lists are out of date
        MemCacheManage.UPDATE_CACHE_FLAG = System.currentTimeMillis();
        return id;
    }

    static List<String> ids(List<CtblastsInfoDto> works) {
        // The works' order is kept, so two walls can be compared position by position.
        List<String> ids = new ArrayList<String>();
        for (CtblastsInfoDto w : works) {
            ids.add(w.ctInfoId);
        }
        return ids;
    }

    /** Runs what the main looper has due. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is tested after each looper run, so results that background threads posted
        // to the main thread are applied before it is checked.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that comes true on
            // the last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // The short sleep lets background threads progress between looper runs without
                // spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view hides its whole subtree, so nothing beneath it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped, so only readable text is listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
