/*
 * Stand-in for the Dhizuku client API (com.rosan.dhizuku.api.Dhizuku; no registry here serves it),
 * with only the members the app calls. The Dhizuku app behind it is the device stand-in
 * (stubs/device/device.py, named by TC_DEVICE_SCRIPT, on the description file named by TC_DEVICE):
 * installed, active (device owner) and granted come from the description's "dhizuku" entry, a
 * permission request is answered there, and newProcess runs a command on the device stand-in as
 * the device owner. Without TC_DEVICE_SCRIPT it behaves as if Dhizuku were not installed.
 */
package com.rosan.dhizuku.api;

import android.content.Context;
import android.content.pm.PackageManager;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Dhizuku {
    private static volatile boolean initialized;

    private Dhizuku() {}

    /** Connects to the Dhizuku app: false when it is not installed or not active as device owner. */
    public static boolean init(Context context) {
        String state = device("dhizuku", "status");
        initialized = state.contains("installed=true") && state.contains("active=true");
        return initialized;
    }

    public static boolean isPermissionGranted() {
        requireInit();
        return device("dhizuku", "status").contains("granted=true");
    }

    /** The user's answer reaches the listener later, on another thread (a binder thread in the real API). */
    public static void requestPermission(DhizukuRequestPermissionListener listener) {
        requireInit();
        new Thread(() -> {
            boolean granted = device("dhizuku", "request-permission").contains("granted=true");
            try {
                listener.onRequestPermission(granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            } catch (android.os.RemoteException ignored) {
                // the app is gone
            }
        }, "dhizuku-permission").start();
    }

    /** Starts cmd as the device owner; env entries (NAME=value) are added to the environment. */
    public static Process newProcess(String[] cmd, String[] env, File dir) {
        if (!isPermissionGranted()) throw new SecurityException("Dhizuku permission not granted");
        List<String> command = new ArrayList<>(List.of("python3", System.getenv("TC_DEVICE_SCRIPT")));
        command.addAll(List.of(cmd));
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir);
        builder.environment().put("TC_CALLER", "device-owner");
        if (env != null) {
            for (String entry : env) {
                String[] pair = entry.split("=", 2);
                if (pair.length == 2) builder.environment().put(pair[0], pair[1]);
            }
        }
        try {
            return builder.start();
        } catch (IOException error) {
            throw new IllegalStateException("Dhizuku process could not start", error);
        }
    }

    private static void requireInit() {
        if (!initialized) throw new IllegalStateException("Dhizuku.init(context) has not succeeded");
    }

    /** The device stand-in's answer to args, or "" when it cannot be asked. */
    private static String device(String... args) {
        String script = System.getenv("TC_DEVICE_SCRIPT");
        if (script == null) return "";
        List<String> command = new ArrayList<>(List.of("python3", script));
        command.addAll(List.of(args));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return process.waitFor() == 0 ? output : "";
        } catch (IOException error) {
            return "";
        } catch (InterruptedException error) {
            Thread.currentThread().interrupt();
            return "";
        }
    }
}
