package app.callerid;

import android.content.Context;
import android.util.Log;

import com.calldorado.android.ui.SettingsActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static logger for console and file logs. Console output is gated per level, and file writes are
 * gated by fileLoggingOn.
 */
public final class Logger {
    // Logging switches and log file settings
    static private boolean debugOn = false;
    static private boolean verboseOn = false;
    static private boolean errorOn = false;
    static private boolean warningOn = false;
    static private boolean fileLoggingOn = false;
    static private String logFilePrefix = "dat";
    static private String logCountFileName = "count";
    static private String logEndMarker = "<<End of log >>";
    // Context used for writing log files; without it file logging is switched off
    static private Context appContext = null;
    static private int maxLogFiles = 1000;

    /**
     * Returns fileLoggingOn, the flag that gates file writes.
     */
    public static boolean isFileLoggingOn() {
        return fileLoggingOn;
    }

    /**
     * The activity's application context is kept as the context used to write log files.
     */
    public static void setFileLogging(SettingsActivity sa, boolean enabled) {
        appContext = sa.getApplicationContext();
        fileLoggingOn = enabled;
    }

    /**
     * Switches file writes without changing the context they use.
     */
    public static void setFileLogging(boolean enabled) {
        fileLoggingOn = enabled;
    }

    /**
     * Switches console logging; the same as init.
     */
    public static void setLogging(SettingsActivity sa, boolean enabled) {
        init(sa, enabled);
    }

    /**
     * Reads the first line of every log file stored on disk. Note that these
     * could be old logs
     *
     * @return the lines concatenated.
     */
    public static String readLogFiles(Context ctx) {
        appContext = ctx;
        StringBuilder s = new StringBuilder();
        // Scans dat0 to dat999 and keeps only the first line of each file. Each file holds a
        // single message.
        for (int i = 0; i < maxLogFiles; i++) {
            String filename = logFilePrefix + i;
            File f = new File(ctx.getFilesDir(), filename);
            if (f.exists()) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader(f));
                    String line;
                    line = br.readLine();
                    br.close();
                    if (line != null)
                        s.append(line + "\n");
                } catch (IOException e) {

                }
            }
        }
        return s.toString();
    }

    /**
     * Synchronized so that reading, writing and incrementing the count file cannot interleave
     * between threads.
     */
    static private synchronized void appendToLogFile(String tag, String message) {
        int logCount = 0;

        if (appContext == null) {
            fileLoggingOn = false;
            return;
        }
        Date date = new java.util.Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS");
        String logTime = sdf.format(date);

        try {
            File countFileHandle = new File(appContext.getFilesDir(),
                    logCountFileName);
            if (!countFileHandle.exists()) {
                countFileHandle.createNewFile();
            } else {
                // Read the current count file
                FileReader fr = new FileReader(countFileHandle);
                // The count is stored as a single character code read back with read().
                logCount = fr.read();
                // close it so that the file can be deleted sometime in the
                // future
                fr.close();
            }
            String filename = logFilePrefix + logCount;
            File f = new File(appContext.getFilesDir(), filename);
            // Overwrites the file, so it holds one message. The files form a ring of maxLogFiles
            // entries.
            Writer bw = new BufferedWriter(new FileWriter(f, false));
            bw.write(logTime + "; TAG: " + tag + "; Log message: " + message);
            bw.close();
            // Increment the counter
            FileWriter fw = new FileWriter(countFileHandle, false);
            // Wraps around: a count of 999 becomes 0, so file names stay between dat0 and dat999.
            fw.write((logCount + 1) % maxLogFiles);
            fw.close();
        } catch (IOException e) {
            // Something is wrong, don't bother, dont' write anything
            e.printStackTrace();
        }
    }

    /**
     * Debug level log, also written to a file when file logging is on.
     *
     * @param tag     is log tag
     * @param message is the log message
     */
    static public void debug(String tag, String message) {
        // Console output follows debugOn, and the file copy additionally needs fileLoggingOn.
        if (debugOn) {
            Log.d(tag, message);
            if (fileLoggingOn) {
                appendToLogFile(tag, message);
            }
        }
    }

    /**
     * Verbose level log, also written to a file when file logging is on.
     *
     * @param tag     used to filter log statements
     * @param message is the actual content of the logline .
     */
    static public void verbose(String tag, String message) {
        if (debugOn) {
            Log.v(tag, message);
            if (fileLoggingOn) {
                appendToLogFile(tag, message);
            }
        }
    }

    /**
     * Info level log, also written to a file when file logging is on.
     *
     * @param tag     is log tag
     * @param message is log mesage
     */
    static public void info(String tag, String message) {
        if (debugOn) {
            Log.i(tag, message);
            if (fileLoggingOn) {
                appendToLogFile(tag, message);
            }
        }
    }

    /**
     * Warning level log, also written to a file when file logging is on.
     *
     * @param tag     is log tag
     * @param message is log mesage
     */
    static public void warning(String tag, String message) {
        if (warningOn) {
            Log.w(tag, message);
            if (fileLoggingOn) {
                appendToLogFile(tag, message);
            }
        }
    }

    /**
     * Error level log, also written to a file when file logging is on.
     *
     * @param tag     is log tag
     * @param message is log mesage
     */
    static public void error(String tag, String message) {
        if (errorOn) {
            Log.e(tag, message);
            if (fileLoggingOn) {
                appendToLogFile(tag, message);
            }
        }
    }

    /**
     * Debug level log with an exception; only the message goes to the file.
     *
     * @param tag     is log tag
     * @param message is log mesage
     * @param e       An exception we want to log.
     */
    static public void debugWithException(String tag, String message,
                                          Exception e) {
        if (debugOn) {
            Log.d(tag, message, e);
            if (fileLoggingOn) {
                appendToLogFile(tag, message);
            }
        }
    }

    /**
     * Error level log with an exception; only the message goes to the file.
     *
     * @param tag     is log tag
     * @param message is log mesage
     * @param e       An exception we want to log.
     */
    static public void errorWithException(String tag, String message,
                                          Exception e) {
        if (errorOn) {
            Log.e(tag, message, e);
            if (fileLoggingOn) {
                appendToLogFile(tag, message);
            }
        }
    }

    /**
     * Warning level log with an exception; only the message goes to the file.
     *
     * @param tag     is log tag
     * @param message is log mesage
     * @param e       An exception we want to log.
     */
    static public void warningWithException(String tag, String message,
                                            Exception e) {
        if (warningOn) {
            Log.w(tag, message, e);
            if (fileLoggingOn) {
                appendToLogFile(tag, message);
            }
        }
    }

    /**
     * Sets four level flags from debugMode but leaves fileLoggingOn unchanged. Deletes the count file
     * and a file named exactly "dat".
     */
    static public void init(SettingsActivity sa, boolean debugMode) {
        errorOn = debugMode;
        debugOn = debugMode;
        verboseOn = debugMode;
        warningOn = debugMode;

        appContext = sa.getApplicationContext();
        File f = new File(sa.getFilesDir(), logFilePrefix);
        f = new File(sa.getFilesDir(), logCountFileName);
        f = f.getAbsoluteFile();
        f.delete();
        f = new File(sa.getFilesDir(), logFilePrefix);
        f = f.getAbsoluteFile();
        f.delete();
    }

    static public void setWarningEnabled(boolean enabled) {
        warningOn = enabled;
    }

}
