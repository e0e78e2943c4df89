package com.valnetix.gukedayisheng;

import com.google.gson.Gson;
import com.valnetix.gukedayisheng.bean.User;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Shared test steps: the stand-in server, waiting for async replies, logging the seed user in. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in server (once per JVM) with fresh seed data. */
    public static StubServer server() {
        return StubServer.start();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets pending async work settle for a moment, running the main looper meanwhile. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Logs in the seed user with this Id, as the login screen does on success. */
    public static User login(StubServer server, int id) {
        User user = new Gson().fromJson(server.find("Users", "Id", id), User.class);
        GkApplication.getInstance().setLoginUser(user);
        return user;
    }

    /** Sets the billing stand-in's answer to paid (9000) or unpaid; only tests do this. */
    public static void setBillingPaid(boolean paid) {
        try {
            java.lang.reflect.Field field = com.alipay.sdk.app.PayTask.class.getDeclaredField("paid");
            field.setAccessible(true);
            field.setBoolean(null, paid);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
