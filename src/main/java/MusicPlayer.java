/*
 * Wraps one MMAPI Player per named resource track: it creates, realizes and prefetches each at
 * start-up and sets its volume to 50. playTrack rewinds and restarts a track, and stopTrack stops
 * and releases it. As listener, it turns playback off while the audio device is unavailable and
 * back on when it returns.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer implements PlayerListener {

    public boolean enabled = false;
    private Player[] players;
    private VolumeControl[] volumes;
    private boolean ready;
    public String[] trackNames = new String[]{"Intro", "Background", "Enter"};
    public int trackCount = trackNames.length;

    public MusicPlayer() {
        createPlayers();
        enabled = true;
        ready = true;
    }

    private void createPlayers() {
        this.players = new Player[trackCount];
        this.volumes = new VolumeControl[trackCount];
        InputStream r;
        for (int i = 0; i < trackCount; ++i) {
            try {
                r = getClass().getResourceAsStream("/" + trackNames[i]);
                // Track index 2 is loaded as WAV and all others as MIDI; the resource name is "/"
                // plus the track name.
                if (i == 2) {
                    players[i] = Manager.createPlayer(r, "audio/x-wav");
                } else {
                    players[i] = Manager.createPlayer(r, "audio/midi");
                }
                if (players[i] != null) {
                    players[i].realize();
                    players[i].prefetch();
                    players[i].setLoopCount(1);
                }
            } catch (Exception e) {
            }
            // A failed load leaves the slot null, and later calls skip it or land in a swallowed
            // exception.
            if (players[i] != null) {
                this.players[i].addPlayerListener(this);
            }
            try {
                // A missing control leaves the volume slot null, and setVolume then swallows the
                // resulting exception.
                this.volumes[i] = (VolumeControl) players[i].getControl("VolumeControl");
                setVolume(i, 50);
            } catch (Exception ex) {
            }
        }
    }

    private void setVolume(int i, int vol) {
        try {
            this.volumes[i].setLevel(vol);
        } catch (Exception ex) {
        }
    }

    public final void stopTrack(int nTrack) {
        // Only a started player is stopped. The 300 ms pause follows the release, and a failed
        // first attempt is retried once silently.
        if (players[nTrack] != null && players[nTrack].getState() == Player.STARTED) {
            try {
                players[nTrack].stop();
                players[nTrack].deallocate();
                try {
                    Thread.sleep(300L);
                } catch (Exception e) {
                }
            } catch (Exception e) {
                try {
                    players[nTrack].stop();
                    players[nTrack].deallocate();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Rewinding, stopping and deallocating leaves the player realized, so playTrack has to
     * prefetch it again.
     */
    private void resetTrack(int nTrack) {
        try {
            if (players[nTrack].getState() == Player.STARTED || players[nTrack].getState() == Player.PREFETCHED) {
                players[nTrack].setMediaTime(0);
                players[nTrack].stop();
                players[nTrack].deallocate();
            }
        } catch (Exception ex) {
        }
    }

    public final void playTrack(int nTrack, int repeat) {

        try {
            // Loop count is set before the enabled/ready check, and any exception from it skips
            // playback through the outer catch.
            players[nTrack].setLoopCount(repeat);
            if (players[nTrack] != null && enabled && ready) {
                try {
                    resetTrack(nTrack);
                    if (players[nTrack].getState() != Player.REALIZED) {
                        players[nTrack].realize();
                    }
                    if (players[nTrack].getState() != Player.PREFETCHED) {
                        players[nTrack].prefetch();
                    }
                    players[nTrack].start();
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        // Events are matched by reference against the PlayerListener string constants.
        if (event == PlayerListener.DEVICE_UNAVAILABLE) {
            enabled = false;
            ready = false;
        } else if (event == PlayerListener.DEVICE_AVAILABLE) {
            enabled = true;
            ready = true;
        }
    }
}
