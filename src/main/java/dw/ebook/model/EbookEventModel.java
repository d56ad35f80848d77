/*
 * Pairs an event name with a map of message data, both held in public final fields set by the
 * constructor.
 */
package dw.ebook.model;

import java.util.Map;

public class EbookEventModel {
    public final String eventName;
    public final Map<String, Object> message;

    public EbookEventModel(String eventName, Map<String, Object> message) {
        this.eventName = eventName;
        this.message = message;
    }
}
