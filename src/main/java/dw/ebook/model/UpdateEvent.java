/*
 * Carries one event name, readable and settable through the public field or its getter and setter.
 */
package dw.ebook.model;

public class UpdateEvent {
    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public UpdateEvent(String eventName) {
        this.eventName = eventName;
    }

    public String eventName;
}
