package com.hp.lft.sdk.mobile;

/**
 * How the device answers a simulated call or message: whether it responds, and how long, in
 * seconds, the application under test stays in the background.
 */
public class EventResponseArgs {
    private final int timeInBackground;
    private final boolean respondToEvent;

    public EventResponseArgs(int timeInBackground, boolean respondToEvent) {
        this.timeInBackground = timeInBackground;
        this.respondToEvent = respondToEvent;
    }

    public int getTimeInBackground() {
        return timeInBackground;
    }

    public boolean isRespondToEvent() {
        return respondToEvent;
    }
}
