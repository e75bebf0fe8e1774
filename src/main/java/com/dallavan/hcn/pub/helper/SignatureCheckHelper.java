/*
 * Runs startup integrity checks for the application process and ends it when a debugger, a
 * debuggable flag, an su binary or a tracer is found. initApp first calls the native init, then
 * combines three boolean checks and kills the process on any hit. It then hands off to
 * checkDebuggableInNotDebugModel, which exits on the debuggable flag and starts a thread that
 * polls once per second for a debugger or a nonzero TracerPid. The class keeps no fields; every
 * check reads the live process or file system.
 */
package com.dallavan.hcn.pub.helper;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 功能描述：对app进行防止二次打包校验；校验包：app签名+能否debug调试+是否在设备root
 */

public final class SignatureCheckHelper {

    /**
     * Any one of the three checks is enough to kill the process; the later call repeats the flag
     * test through isDebuggable and adds the watcher thread.
     */
    public static void initApp(Application application) {
        init();
        boolean isDebugConnected = checkDebugConnected();
        boolean isDebuggable = checkDebuggable(application);
        boolean isRoot = checkDeviceRoot();
        if (isDebugConnected || isDebuggable || isRoot)
            android.os.Process.killProcess(android.os.Process.myPid());
        checkDebuggableInNotDebugModel(application);
    }

    static {
        // The native library is loaded only when no debugger is attached at the moment the class
        // is initialised, which happens before initApp's first statement runs.
        if (!checkDebugConnected())
            System.loadLibrary("appsignature");
    }

    /**
     * The returned String is ignored by initApp.
     */
    private static native String init();

    /**
     * android.os.Debug.isDebuggerConnected() 这个函数可以做简单的判断。
     */
    private static boolean checkDebugConnected() {
        return Debug.isDebuggerConnected();
    }


    /**
     * Tests bit 0x0002 of the application flags: flags 0x0003 gives true, flags 0x0001 gives
     * false.
     */
    private static boolean checkDebuggable(Application application) {
        //程序调试是否打开
        boolean isDebug = (application.getApplicationInfo().flags & 0x0002) != 0;
        if (isDebug) {
            return true;
        }
        return false;
    }

    /**
     * 检查权限的思路是查看在系统框架层级中是否有超级管理员权限的目录。如果有，那么说明有被超级管理员更改过，那么被root过，否则没有root过。
     */
    private static boolean checkDeviceRoot() {
        // Short-circuit: the which command is run only when none of the fixed paths holds an su
        // file.
        return checkRootPathSU() || checkRootWhichSU();
    }

    private static boolean checkRootPathSU() {
        File f = null;
        // Each directory ends in a slash so appending su gives a full path such as /system/bin/su;
        // the first existing match returns true.
        final String[] kSuSearchPaths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (int i = 0; i < kSuSearchPaths.length; i++) {
                f = new File(kSuSearchPaths[i] + "su");
                if (f != null && f.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This is true only when the which process could be started and printed at least one line.
     * It is false when exec throws or the output is empty.
     */
    private static boolean checkRootWhichSU() {
        // The absolute path means exec fails, and the method returns false, on devices without
        // that which binary.
        String[] str = {"/system/xbin/which", "su"};
        ArrayList<String> result = executeCommand(str);
        if (result != null && !result.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null only when the process cannot be started; otherwise it returns the stdout lines
     * read until end of stream, possibly none, and a read error keeps the lines collected before
     * it.
     */
    private static ArrayList<String> executeCommand(String[] shellCmd) {

        String line = null;
        ArrayList<String> fullResponse = new ArrayList<String>();
        Process localProcess = null;

        try {
            localProcess = Runtime.getRuntime().exec(shellCmd);
        } catch (Exception e) {
            return null;
        }

        // Only standard output is read; error output is not collected.
        BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));

        try {
            while ((line = in.readLine()) != null) {
                fullResponse.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullResponse;
    }

    /**
     * apk是否在调试的模式
     */
    public static boolean isDebuggable(Context context) {
        // Any exception, such as a missing application info, yields false.
        try {
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Debuggable 非debug模式时的监测防止调试
     *
     * @param context
     */
    public static void checkDebuggableInNotDebugModel(Context context) {
        // A debuggable build exits at once, before the watcher thread is created.
        if (isDebuggable(context)) {
            // This is a debug model, we need exit in app release mode
            System.exit(0);
        }

        // 启动一个检测线程, 随时检测JDWP连接和Tracer进程id
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 检测线程主要逻辑
                while (true) {
                    try {
                        // The loop never ends; it sleeps first, so the first poll comes one second
                        // after start, and an interruption is logged and the loop goes on.
                        Thread.sleep(1000);

                        // 检测debugger
                        if (Debug.isDebuggerConnected()) {
                            System.exit(0);
                        }

                        // 检测tracer
                        if (isUnderTraced()) {
                            System.exit(0);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "SafeGuardThread").start();


        // 检测tracer
        if (isUnderTraced()) {
            // This one-off check on the calling thread covers the first second before the thread's
            // first poll.
            System.exit(0);
        }
    }

    /**
     * Reads /proc/<pid>/status line by line; a line such as "TracerPid:\t1234" splits into two
     * parts, 1234 parses as nonzero and gives true, while "TracerPid:\t0" keeps scanning. A
     * matching line with any other number of colon parts is skipped, and an unreadable file or
     * unparsable number gives false.
     */
    private static boolean isUnderTraced() {
        // Locale.US keeps the pid formatted with ASCII digits so the path is valid.
        String statusPath = String.format(Locale.US, "/proc/%d/status", android.os.Process.myPid());
        File statusFile = new File(statusPath);
        try {
            BufferedReader reader = new BufferedReader(new FileReader(statusFile));
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (line.contains("TracerPid")) {
                    String[] infos = line.split(":");
                    if (2 == infos.length) {
                        int pid = Integer.parseInt(infos[1].trim());
                        if (0 != pid) {
                            return true;
                        }
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
