/*
 * Tests the Support command end to end in the emulator: which address the game asks for, when it
 * saves progress and that it closes afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;
import javax.microedition.rms.RecordStore;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class SupportTest {
    /**
     * The address expected when no usable Support-URL is set.
     */
    private static final String DEFAULT_URL = "http://ingameads.example/redir/?from=MIB3&op=BFLL&ctg=SUPPORT";
    private final Vector<String> messages = new Vector<>();

    /**
     * Chooses Support and waits until the game has closed; returns the address it asked for.
     */
    private String support(GameCore game) throws Exception {
        // Collects the emulator's messages; the last one carries the requested address after "URL:
        // ".
        Message.addListener((level, title, text, throwable) -> messages.addElement(text));
        game.commandAction(game.support, game);
        // The MIDlet has no context once it has closed.
        Game.waitFor(() -> null == MIDletBridge.getMIDletContext(GameCore.midlet) && !messages.isEmpty());
        String message = messages.lastElement();
        return message.substring(message.indexOf("URL: ") + 5);
    }

    /**
     * Writes a temporary JAD holding only the Support-URL property, for the emulator's
     * --propertiesjad option.
     */
    private static String jadWithSupportUrl(String url) throws Exception {
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        FileWriter writer = new FileWriter(jad);
        writer.write("Support-URL: " + url + "\n");
        writer.close();
        return jad.getPath();
    }

    @Test
    public void supportDuringTheTutorialOpensTheDefaultPageSavesTheStageAndCloses() throws Exception {
        GameCore game = Game.start();
        synchronized (game) {
            // Four advances under the lock reach stage 4, which the single saved record then
            // holds, with the tutorial not finished.
            for (int stage = 0; stage < 4; ++stage) {
                LevelSequencer.advance();
            }
        }
        assertEquals(DEFAULT_URL, support(game));
        RecordStore store = RecordStore.openRecordStore("progress", false);
        assertEquals(1, store.getNumRecords());
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        assertEquals(4, saved.readInt());
        assertFalse(saved.readBoolean());
    }

    @Test
    public void aSupportUrlPropertyIsUsedAndZeroGivesTheDefault() throws Exception {
        assertEquals("http://localhost/help", support(Game.start("--propertiesjad", jadWithSupportUrl("http://localhost/help"))));
        // A Support-URL of "0" counts as unset.
        assertEquals(DEFAULT_URL, support(Game.start("--propertiesjad", jadWithSupportUrl("0"))));
    }

    @Test
    public void nothingIsSavedAfterTheTutorial() throws Exception {
        GameCore game = Game.start();
        synchronized (game) {
            // Advances until the sequence ends, which marks the tutorial finished; after that no
            // record store may exist.
            while (LevelSequencer.active) {
                LevelSequencer.advance();
            }
        }
        support(game);
        assertTrue(World.tutorialFinished);
        assertNull(RecordStore.listRecordStores());
    }
}
