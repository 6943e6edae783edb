/*
 * Runs two kinds of HTTP form POST on a background thread: a contact listing sent to the url
 * property and an invite sent to url2. It also keeps one state record in an RMS record store. The
 * constructor reads application properties, loads that record or writes a default one, and builds
 * the fixed query strings. fetchRecords and sendInvite set reqType and requestParams, open the
 * connection, start run on a new thread, and poll until run clears mBusy, then return
 * contactArray, whose row 0 holds a "true" or "false" flag and a message. saveState rewrites the
 * record in the same field order the constructor reads it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class InviteRequester
implements Runnable {
    /**
     * Set from application properties in the constructor; getAppProperty returns null, not an
     * exception, when a property is absent, so these can end up null rather than "".
     */
    public String url = "";
    public String inviteUrl = "";
    public String uid = "";
    public String storeName = "";
    public String storeVer = "";
    public String pm = "";
    public String appName = "";
    public String requestParams = "";
    public String basicParams = "";
    public String inviteParams = "";
    public String errorMsg = "";
    public HttpConnection connection = null;
    public InputStream inputStream = null;
    public OutputStream outputStream = null;
    public Thread thread;
    public Thread activeThread;
    /**
     * The '|'-separated fields of the last contacts response: index 0 is a status, index 1 a
     * message or the first name, then alternating name and value fields.
     */
    public String[] rowArr;
    /**
     * The result handed back to callers: row 0 is {flag, message}, and for a contacts fetch rows 1
     * to total+1 hold {shortened name, value}.
     */
    public String[][] contactArray;
    /**
     * Row 1 holds a count and one saved string, rows 2 to 1+MAX_CONTACTS hold saved pairs that
     * default to "-" and "0"; row 0 is never filled here.
     */
    public String[][] invites;
    /**
     * Index 0 keeps the largest count ever passed to saveState, index 1 the most recent one.
     */
    public int[] countReturned = new int[]{0, 0};
    /**
     * Twelve bytes that are persisted one by one, so any replacement array needs at least 12
     * entries.
     */
    public byte[] modeRow = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public int newlyadded = 0;
    public int numberToFetch = 0;
    /**
     * CONTACTS or INVITE; it picks the URL in openConnection and the parsing branch in run.
     */
    public byte reqType = 0;
    public int modeSelected = 0;
    public int payWall = 3;
    /**
     * Set by a request method before the worker starts and cleared only at the very end of run,
     * which is what releases the polling caller.
     */
    public boolean mBusy = false;
    public boolean mError = false;
    public byte MAX_CONTACTS = 5;
    private static final byte CONTACTS = 1;
    private static final byte INVITE = 2;

    /**
     * The invites array must exist before the record is read, because the loaded strings are
     * written into it and its defaults are what gets stored when no record can be read.
     */
    public InviteRequester(MIDlet midlet) {
        this.invites = new String[2 + this.MAX_CONTACTS][2];
        this.invites[1][0] = "0";
        this.invites[1][1] = "0";
        for (int i = 0; i < this.MAX_CONTACTS; ++i) {
            this.invites[2 + i][0] = "-";
            this.invites[2 + i][1] = "0";
        }
        try {
            this.url = midlet.getAppProperty("url");
        }
        catch (Exception ignored) {
            this.url = "";
        }
        try {
            this.inviteUrl = midlet.getAppProperty("url2");
        }
        catch (Exception ignored) {
            this.inviteUrl = "";
        }
        try {
            this.uid = midlet.getAppProperty("uid");
        }
        catch (Exception ignored) {
            this.uid = "";
        }
        try {
            this.appName = midlet.getAppProperty("MIDlet-Name");
        }
        catch (Exception ignored) {
            this.appName = "";
        }
        try {
            // StringBuffer.append turns a null property into the text "null", so a missing gid
            // still yields a non-empty store name.
            this.storeName = new StringBuffer().append(midlet.getAppProperty("gid")).append(this.appName).toString();
        }
        catch (Exception ignored) {
            this.storeName = "";
        }
        try {
            this.pm = System.getProperty("microedition.platform");
        }
        catch (Exception ignored) {
            this.pm = "";
        }
        RecordStore recordStore = null;
        try {
            // Any failure from here on, such as an empty store where nextRecordId throws or a
            // record too short to read, drops to the catch that writes the default record.
            recordStore = RecordStore.openRecordStore(this.storeName, true);
            RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, true);
            byte[] record = recordStore.getRecord(recordEnumeration.nextRecordId());
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            this.countReturned[0] = dataInputStream.readInt();
            this.countReturned[1] = dataInputStream.readInt();
            for (int n = 0; n < 12; ++n) {
                this.modeRow[n] = dataInputStream.readByte();
            }
            this.modeSelected = dataInputStream.readInt();
            this.payWall = dataInputStream.readInt();
            this.newlyadded = dataInputStream.readInt();
            // The displayed count is not stored separately; it is rebuilt from the saved latest
            // count.
            this.invites[1][0] = "" + this.countReturned[1];
            this.invites[1][1] = dataInputStream.readUTF();
            for (int n = 0; n < this.MAX_CONTACTS; ++n) {
                this.invites[2 + n][0] = dataInputStream.readUTF();
                this.invites[2 + n][1] = dataInputStream.readUTF();
            }
            this.storeVer = dataInputStream.readUTF();
            recordStore.closeRecordStore();
        }
        catch (Exception ignored) {
            // No readable saved state: store the defaults with a fresh version stamp
            try {
                // The fields are written in exactly the order the read block above expects, so the
                // two blocks must change together. If opening the store failed, recordStore is
                // null and addRecord throws into the inner catch, so nothing is stored.
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(dataStream);
                dataOutputStream.writeInt(this.countReturned[0]);
                dataOutputStream.writeInt(this.countReturned[1]);
                for (int n2 = 0; n2 < 12; ++n2) {
                    dataOutputStream.writeByte(this.modeRow[n2]);
                }
                dataOutputStream.writeInt(this.modeSelected);
                dataOutputStream.writeInt(this.payWall);
                dataOutputStream.writeInt(this.newlyadded);
                dataOutputStream.writeUTF(this.invites[1][1]);
                for (int n2 = 0; n2 < this.MAX_CONTACTS; ++n2) {
                    dataOutputStream.writeUTF(this.invites[2 + n2][0]);
                    dataOutputStream.writeUTF(this.invites[2 + n2][1]);
                }
                // The current time in milliseconds becomes the version stamp, sent later as the vc
                // parameter; once stored, it is reused on every later start.
                this.storeVer = String.valueOf(new Date().getTime());
                dataOutputStream.writeUTF(this.storeVer);
                dataOutputStream.flush();
                dataOutputStream.close();
                byte[] byteArray = dataStream.toByteArray();
                // In a new store the first added record gets ID 1, which is the ID saveState
                // overwrites.
                recordStore.addRecord(byteArray, 0, byteArray.length);
            }
            catch (Exception ignoredWrite) {
            }
        }
        finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                }
                catch (Exception ignored) {
                }
            }
        }
        // Built once here, after storeVer is known; basicParams starts with '&' so fetchRecords
        // can append it to other parameters.
        this.basicParams = new StringBuffer().append("&uid=").append(this.uid).append("&gid=").append(this.storeName).append("&pm=").append(this.pm).append("&vc=").append(this.storeVer).toString();
        this.inviteParams = new StringBuffer().append("m=Event&c=FInvite&gid=").append(this.storeName).append("&uid=").append(this.uid).toString();

    }

    /**
     * Keeps the caller's invites and modeRow arrays by reference and writes the whole record
     * again; invites needs rows up to 1+MAX_CONTACTS, and any write error is silently dropped.
     */
    public final void saveState(int count, String[][] invites, byte[] modeRow, int modeSelected, int payWall) {
        this.invites = invites;
        // Example: saving 5 and then 3 leaves countReturned at {5, 3}.
        if (count > this.countReturned[0]) {
            this.countReturned[0] = count;
        }
        this.countReturned[1] = count;
        this.modeRow = modeRow;
        this.modeSelected = modeSelected;
        this.payWall = payWall;
        RecordStore openRecordStore = null;
        try {
            openRecordStore = RecordStore.openRecordStore(this.storeName, true);
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(dataStream);
            dataOutputStream.writeInt(this.countReturned[0]);
            dataOutputStream.writeInt(this.countReturned[1]);
            int n = 0;
            do {
                if (n >= 12) {
                    break;
                }
                dataOutputStream.writeByte(this.modeRow[n]);
                ++n;
            } while (true);
            dataOutputStream.writeInt(this.modeSelected);
            dataOutputStream.writeInt(this.payWall);
            // newlyadded is not a parameter; the current field is written, which run resets to 0
            // after each successful contacts fetch.
            dataOutputStream.writeInt(this.newlyadded);
            dataOutputStream.writeUTF(this.invites[1][1]);
            n = 0;
            do {
                if (n >= this.MAX_CONTACTS) {
                    break;
                }
                dataOutputStream.writeUTF(this.invites[2 + n][0]);
                dataOutputStream.writeUTF(this.invites[2 + n][1]);
                ++n;
            } while (true);
            dataOutputStream.writeUTF(this.storeVer);
            dataOutputStream.flush();
            dataOutputStream.close();
            byte[] bytes = dataStream.toByteArray();
            // Overwrites record ID 1, the one the constructor adds when the store is new.
            openRecordStore.setRecord(1, bytes, 0, bytes.length);
            return;
        }
        catch (Exception ignored) {
            return;
        }
        finally {
            if (openRecordStore != null) {
                try {
                    openRecordStore.closeRecordStore();
                }
                catch (Exception ignored) {
                }
            }
        }
    }

    /** A form value as application/x-www-form-urlencoded: UTF-8, space as '+', the rest as %XX. */
    private static String urlEncode(String value) {
        StringBuffer encoded = new StringBuffer();
        byte[] bytes;
        try {
            // Falls back to the platform's default encoding if UTF-8 is not supported.
            bytes = value.getBytes("UTF-8");
        }
        catch (Exception ignored) {
            bytes = value.getBytes();
        }
        for (int n = 0; n < bytes.length; ++n) {
            // Masking gives 0 to 255 instead of a negative value for non-ASCII bytes, so the hex
            // lookup below stays in range.
            char c = (char)(bytes[n] & 0xFF);
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || "-_.*".indexOf(c) >= 0) {
                encoded.append(c);
            } else if (c == ' ') {
                encoded.append('+');
            } else {
                // High nibble, then low nibble: '&' (0x26) becomes "%26", and 'é' (UTF-8 bytes C3
                // A9) becomes "%C3%A9".
                encoded.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return encoded.toString();
    }

    /**
     * Must be called before run starts, since run writes to this.connection straight away. run
     * clears mError when it starts, so the result the caller sees comes from run's own error
     * handling.
     */
    private void openConnection() {
        try {
            if (this.reqType == CONTACTS) {
                this.connection = (HttpConnection)Connector.open(this.url);
            } else {
                this.connection = (HttpConnection)Connector.open(this.inviteUrl);
            }
            this.connection.setRequestMethod("POST");
            this.connection.setRequestProperty("IF-Modified-Since", "20 Nov 2001 16:33:19 GMT");
            this.connection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            this.connection.setRequestProperty("Content-Language", "en-US");
            this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }
        catch (IOException ioException) {
            this.errorMsg = "Connection error.\nPlease try again";
            this.mError = true;
        }
        catch (Exception ignored) {
            this.errorMsg = "Connection error.\nPlease try again";
            this.mError = true;
        }
    }

    /**
     * Blocks the calling thread until the worker finishes. The recipient and message are
     * URL-encoded, and the result is a one-row array of {"true" or "false", status text}.
     */
    public final String[][] sendInvite(String recipient, String message) {
        if (!this.mBusy) {
            this.mBusy = true;
            this.reqType = INVITE;
            this.requestParams = new StringBuffer().append(this.inviteParams).append("&fhp=").append(urlEncode(recipient)).append("&msg=").append(urlEncode(message)).toString();
            this.contactArray = new String[1][2];
            this.openConnection();
            this.thread = new Thread(this);
            this.activeThread = this.thread;
            this.thread.start();
            // Checks mBusy every 500 ms; run clears it only after contactArray has been filled.
            do {
                if (!this.mBusy) {
                    return this.contactArray;
                }
                try {
                    Thread.sleep(500L);
                }
                catch (Exception ignored) {
                }
            } while (true);
        }
        // While another request is in progress, returns a "false" row at once and does not start a
        // second request.
        this.contactArray = new String[1][2];
        this.contactArray[0][0] = "false";
        this.contactArray[0][1] = "Connecting. Please wait...";
        return this.contactArray;
    }

    /**
     * Requests total entries starting at sc and blocks like sendInvite. Example: total 5 gives a
     * 7-row array, with row 0 for status and rows 1 to 6 for entries.
     */
    public final String[][] fetchRecords(int sc, int total) {
        if (!this.mBusy) {
            this.mBusy = true;
            this.reqType = CONTACTS;
            this.numberToFetch = total;
            this.requestParams = new StringBuffer().append(this.basicParams).append("&sc=").append(sc).append("&total=").append(total).toString();
            // One row for status plus total+1 entry rows, matching the numberToFetch+1 entries
            // that run fills.
            this.contactArray = new String[total + 2][2];
            this.openConnection();
            this.thread = new Thread(this);
            this.activeThread = this.thread;
            this.thread.start();
            do {
                if (!this.mBusy) {
                    return this.contactArray;
                }
                try {
                    Thread.sleep(500L);
                }
                catch (Exception ignored) {
                }
            } while (true);
        }
        this.contactArray = new String[1][2];
        this.contactArray[0][0] = "false";
        this.contactArray[0][1] = "Connecting. Please wait...";
        return this.contactArray;

    }

    /**
     * Worker body, started only by the two request methods. It writes the request, reads the
     * reply, records errors in mError and errorMsg, always closes the connection and streams, and
     * then fills contactArray.
     */
    public final void run() {
        try {
            try {
                this.mError = false;
                // Each check against activeThread leaves the request early if activeThread no
                // longer refers to this worker.
                if (this.activeThread != this.thread) return;
                try {
                    this.outputStream = this.connection.openOutputStream();
                    if (this.requestParams != null) {
                        this.outputStream.write(this.requestParams.getBytes());
                        System.out.println(new StringBuffer().append("url :").append(this.reqType == CONTACTS ? this.url : this.inviteUrl).append(": params :").append(this.requestParams).append(":").toString());
                    }
                }
                catch (IOException ioException) {
                    // A failed write only records a message and does not set mError; the code
                    // still goes on to ask for the response code.
                    this.errorMsg = "No connection available. Try again.";
                }
                finally {
                    try {
                        if (this.outputStream != null) {
                            this.outputStream.close();
                        }
                    }
                    catch (IOException ioException) {
                    }
                    finally {
                        this.outputStream = null;
                    }
                }
                if (this.activeThread != this.thread) return;
                // Any status other than 200 is reported as a server connection error.
                int responseCode = this.connection.getResponseCode();
                if (this.activeThread != this.thread) return;
                if (responseCode == 200) {
                    this.inputStream = this.connection.openInputStream();
                    if (this.inputStream == null) {
                        this.errorMsg = "Server connection error. Please try again.";
                        this.mError = true;
                    } else {
                        try {
                            StringBuffer stringBuffer = new StringBuffer();
                            if (this.activeThread != this.thread) {
                                return;
                            }
                            int read;
                            // Reads to end of stream one byte at a time, turning each byte into
                            // one char.
                            while (-1 != (read = this.inputStream.read())) {
                                stringBuffer.append((char)read);
                            }
                            if (this.activeThread != this.thread) {
                                return;
                            }
                            String response = stringBuffer.toString();
                            System.out.println(new StringBuffer().append("return :").append(response).append(":").toString());
                            if (this.reqType == INVITE) {
                                // The first character '1' means success. An empty body makes
                                // charAt throw, and the catch below then reports its out-of-memory
                                // message.
                                if (response.charAt(0) == '1') {
                                    this.contactArray[0][0] = "true";
                                    this.contactArray[0][1] = "Successfully Sent";
                                } else {
                                    this.contactArray[0][0] = "false";
                                    this.contactArray[0][1] = "Invite Failed";
                                }
                            } else if (this.reqType == CONTACTS) {
                                // The response is a list of fields separated by '|'
                                int length = response.length();
                                int field = 0;
                                // Sized for a status, a message and (1+numberToFetch) name and
                                // value pairs, with room left over; each slot starts as "" so
                                // appending never meets null.
                                this.rowArr = new String[(3 + this.numberToFetch) * 2];
                                int index = 0;
                                do {
                                    if (index >= (3 + this.numberToFetch) * 2) {
                                        // index is reset to 0 here because the same variable is
                                        // reused below as the character position in the response.
                                        index = 0;
                                        break;
                                    }
                                    this.rowArr[index] = "";
                                    ++index;
                                } while (true);
                                do {
                                    if (index >= length) {
                                        if (this.activeThread != this.thread) {
                                            return;
                                        }
                                        // A status field of "0" marks a server-side failure, and
                                        // the following field becomes the error text.
                                        if (this.rowArr[0].equals("0")) {
                                            this.mError = true;
                                            this.errorMsg = this.rowArr[1];
                                        }
                                        break;
                                    }
                                    // Example: "1|Alice|12|Bob|7" gives rowArr {"1", "Alice",
                                    // "12", "Bob", "7", ...}. More fields than rowArr can hold
                                    // throw, and the catch reports the out-of-memory message.
                                    if (response.charAt(index) != '|') {
                                        this.rowArr[field] = new StringBuffer().append(this.rowArr[field]).append(response.charAt(index)).toString();
                                    } else {
                                        ++field;
                                    }
                                    ++index;
                                } while (true);
                            }
                            if (this.activeThread != this.thread) return;
                        }
                        catch (Exception ignored) {
                            this.errorMsg = "Out of memory. Close the application and try again.";
                            this.mError = true;
                        }
                    }
                } else {
                    this.errorMsg = "Server connection error. Please try again.";
                    this.mError = true;
                }
            }
            catch (IOException ioException) {
                this.errorMsg = "Connection error. Please try again";
                this.mError = true;
            }
            catch (Exception ignored) {
                this.errorMsg = "Connection error. Please try again";
                this.mError = true;
            }
        }
        finally {
            try {
                if (this.connection != null) {
                    this.connection.close();
                    this.connection = null;
                }
                if (this.inputStream != null) {
                    this.inputStream.close();
                    this.inputStream = null;
                }
                if (this.outputStream != null) {
                    this.outputStream.close();
                    this.outputStream = null;
                }
            }
            catch (Exception ignored) {
            }
        }
        // Runs after the finally block. On error only row 0 is set, so the entry rows of a
        // contacts result stay null.
        if (this.mError) {
            this.contactArray[0][0] = "false";
            this.contactArray[0][1] = this.errorMsg;
        } else if (this.reqType == CONTACTS) {
            this.contactArray[0][0] = "true";
            this.contactArray[0][1] = "";
            int n = 0;
            do {
                // Fills entries 0 to numberToFetch and reads fields 1+2n and 2+2n; the last index,
                // 2+2*numberToFetch, is still inside rowArr.
                if (n >= this.numberToFetch + 1) {
                    this.newlyadded = 0;
                    break;
                }
                try {
                    int nameLength = this.rowArr[1 + n * 2].length();
                    // Names longer than 6 characters are cut and marked: "Alexandra" becomes
                    // "Alexan...", while "Bob" stays as it is.
                    this.contactArray[1 + n][0] = new StringBuffer().append(this.rowArr[1 + n * 2].substring(0, nameLength <= 6 ? nameLength : 6)).append(nameLength > 6 ? "..." : "").toString();
                    this.contactArray[1 + n][1] = this.rowArr[2 + n * 2];
                }
                catch (Exception ignored) {
                    // A missing or unreadable entry falls back to the same "-" and "0"
                    // placeholders used as defaults for invites.
                    this.contactArray[1 + n][0] = "-";
                    this.contactArray[1 + n][1] = "0";
                }
                ++n;
            } while (true);
        }
        // Must stay last: clearing the flag lets the polling caller return contactArray, so it has
        // to happen only once the array is fully written.
        this.mBusy = false;
    }
}
