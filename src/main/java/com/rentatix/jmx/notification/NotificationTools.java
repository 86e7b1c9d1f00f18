package com.rentatix.jmx.notification;

import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.instrument.IInstrument;
import com.rentatix.claptz.stage.instrument.InstrumentTools;

/**
 * {@link NotificationTools} is a collection of tools for registering
 * notification handlers with the notification sinks instrument.
 * 
 */
public class NotificationTools {
    /**
     * Removes the handler from the notification sinks instrument. The instrument is looked up, or
     * created if absent, on every call. Any failure is rethrown unchecked, so the caller sees it.
     */
    public static void extensionDeleteNotificationHandler(Object notificationHandler) {
        try {
            IInstrument pipeline = InstrumentTools
                    .lookupOrCreateInstrument("com.rentatix.claptz.notification.sinks");
            ExtensionTools.objectDelete(pipeline, "com.rentatix.claptz.notification.sinks",
                    notificationHandler);
            pipeline.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Inserts the handler into the same sinks instrument. The change is flushed right after, and
     * exceptions are rethrown unchecked.
     */
    public static void extensionInsertNotificationHandler(Object notificationHandler) {
        try {
            IInstrument pipeline = InstrumentTools
                    .lookupOrCreateInstrument("com.rentatix.claptz.notification.sinks");
            ExtensionTools.objectInsert(pipeline, "com.rentatix.claptz.notification.sinks",
                    notificationHandler);
            pipeline.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Updates an existing handler entry using the same lookup, change and flush steps as insert
     * and delete.
     */
    public static void extensionUpdateNotificationHandler(Object notificationHandler) {
        try {
            IInstrument pipeline = InstrumentTools
                    .lookupOrCreateInstrument("com.rentatix.claptz.notification.sinks");
            ExtensionTools.objectUpdate(pipeline, "com.rentatix.claptz.notification.sinks",
                    notificationHandler);
            pipeline.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
