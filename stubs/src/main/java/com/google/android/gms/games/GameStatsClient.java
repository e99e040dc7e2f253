/*
 * Stand-in for Play Games v2's GameStatsClient (see PlayGamesStandIn): recorded events are
 * buffered, and an upload request hands the buffer to the service.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.playergameevent.PlayerGameEvent;

import java.util.List;

public class GameStatsClient {

    public void recordEvent(PlayerGameEvent event) {
        synchronized (PlayGamesStandIn.class) {
            PlayGamesStandIn.BUFFERED_EVENTS.add(event);
        }
    }

    public void recordEvents(List<PlayerGameEvent> events) {
        synchronized (PlayGamesStandIn.class) {
            PlayGamesStandIn.BUFFERED_EVENTS.addAll(events);
        }
    }

    public void requestEventsUpload() {
        synchronized (PlayGamesStandIn.class) {
            PlayGamesStandIn.UPLOADED_EVENTS.addAll(PlayGamesStandIn.BUFFERED_EVENTS);
            PlayGamesStandIn.BUFFERED_EVENTS.clear();
        }
    }
}
