/*
 * Tests the friends board and invites against a stub server started as a separate Java process on
 * a free local port. The phone's requester is pointed at it. Each test steers the game menu by key
 * presses and midlet commands, then reads the canvas's state, response and error fields. The
 * server and canvas live for the whole class, so server-side totals and recorded invites carry
 * from one test to the next; tests therefore read values first instead of assuming a fresh server.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FriendsTest {
    static Process server;
    static GameCanvas canvas;

    /**
     * Binds port 0 so the system picks an unused port, then frees it. The caller can bind that
     * port, or, as in the server-down test, find nothing listening there.
     */
    static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    @BeforeClass
    public static void start() throws Exception {
        int port = freePort();
        // The JDK's own launcher runs the stub's source file directly, with the port as its
        // argument; inheritIO sends its output to the test log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/FriendsServer.java", "" + port)
                .inheritIO().start();
        // Polls until a connection succeeds, so the phone starts only once the server is
        // listening.
        Phone.waitFor(() -> {
            try (Socket socket = new Socket("localhost", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        canvas = Phone.start("http://localhost:" + port);
    }

    @AfterClass
    public static void stop() {
        server.destroy();
    }

    /** The friends board as the menu shows it; a key goes back to the menu. */
    static String[][] board() throws Exception {
        // Menu row 1 loads the board; the wait covers the load, which ends in state 50.
        Phone.choose(canvas, 1);
        Phone.waitFor(() -> canvas.state == 50 && !canvas.loading);
        // Also paints the screen, so drawing the rows or the error is exercised.
        Phone.screen(canvas);
        String[][] rows = canvas.hasError ? null : canvas.response;
        // Key 1 maps to no menu action, but any key leaves the board.
        canvas.keyPressed(Canvas.KEY_NUM1);
        assertEquals(GameCanvas.MENU, canvas.state);
        return rows;
    }

    static void fillInvite(String phone) throws Exception {
        Phone.choose(canvas, 2);
        // The invite form replaces the canvas on the display.
        Phone.waitFor(() -> GameCanvas.midlet.display.getCurrent() instanceof Form);
        GameCanvas.midlet.phoneField.setString(phone);
        GameCanvas.midlet.messageField.setString("fish & chips");
        // Fires the send command as if it were pressed on the form.
        GameCanvas.midlet.commandAction(GameCanvas.midlet.sendCommand, GameCanvas.midlet.display.getCurrent());
    }

    static String invite(String phone) throws Exception {
        fillInvite(phone);
        Phone.waitFor(() -> canvas.state == 81 && !canvas.loading);
        Phone.screen(canvas);
        canvas.keyPressed(Canvas.KEY_NUM1);
        // errorMessage holds the outcome text for success and failure alike.
        return canvas.errorMessage;
    }

    @Test
    public void theBoardShowsTheRowsThatTheServerComputedFromAReportedScore() throws Exception {
        // Row 1, column 1 is read first because earlier tests may have moved the server's total.
        int total = Integer.parseInt(board()[1][1]);
        canvas.requester.newlyadded = 40;
        String[][] rows = board();
        assertEquals("" + (total + 40), rows[1][1]);
        assertEquals(7, rows.length);
        // The pending score is cleared once reported, and a new requester reads back the same
        // saved total with a zero pending score.
        assertEquals(0, canvas.requester.newlyadded);
        InviteRequester saved = new InviteRequester(GameCanvas.midlet);
        assertEquals(0, saved.newlyadded);
        assertEquals("" + (total + 40), saved.invites[1][1]);
    }

    @Test
    public void anInviteIsRecordedAndTheNextBoardListsThatPhone() throws Exception {
        assertEquals("Successfully Sent", invite("+5550199"));
        String[][] rows = board();
        boolean listed = false;
        // From row 2 on, the board lists invited phones shortened, as in "+55501...".
        for (int i = 2; i < rows.length; i++) {
            listed |= rows[i][0].equals("+55501...");
        }
        assertTrue(listed);
    }

    @Test
    public void invitingTheSameNumberTwiceFailsTheSecondTime() throws Exception {
        assertEquals("Successfully Sent", invite("5550142"));
        assertEquals("Invite Failed", invite("5550142"));
    }

    @Test
    public void aBlankNumberLeavesTheFormUp() throws Exception {
        fillInvite("  ");
        // Gives a send time to start before checking that the form is still up and the state
        // unchanged.
        Thread.sleep(300);
        assertTrue(GameCanvas.midlet.display.getCurrent() instanceof Form);
        assertEquals(GameCanvas.MENU, canvas.state);
        GameCanvas.midlet.commandAction(GameCanvas.midlet.backCommand, GameCanvas.midlet.display.getCurrent());
        Phone.waitFor(() -> GameCanvas.midlet.display.getCurrent() == canvas);
    }

    @Test
    public void aServerErrorIsShownNotAnEmptyBoardOrASentInvite() throws Exception {
        String url = canvas.requester.url;
        String inviteUrl = canvas.requester.inviteUrl;
        // Both URLs go to a path the stub does not serve, and finally restores them for later
        // tests.
        canvas.requester.url = canvas.requester.inviteUrl = url.replace("/friends", "/nowhere");
        try {
            assertEquals(null, board());
            assertEquals("Server connection error. Please try again.", canvas.errorMessage);
            assertEquals("Server connection error. Please try again.", invite("5550123"));
        } finally {
            canvas.requester.url = url;
            canvas.requester.inviteUrl = inviteUrl;
        }
    }

    @Test
    public void withTheServerDownTheBoardShowsTheConnectionError() throws Exception {
        String url = canvas.requester.url;
        // A fresh free port has nothing listening, so the connection itself fails.
        canvas.requester.url = "http://localhost:" + freePort() + "/friends";
        try {
            assertEquals(null, board());
            assertTrue(canvas.hasError);
            assertEquals("Connection error. Please try again", canvas.errorMessage);
        } finally {
            canvas.requester.url = url;
        }
    }
}
