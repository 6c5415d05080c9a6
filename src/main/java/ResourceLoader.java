/*
 * Turns UTF-8 resources into id-to-text tables: load parses one resource into a slot, text
 * searches the slots in order, and read gives the raw string that World's level loader also uses.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads text packs, UTF-8 lines of id=text, into slots; text(id) looks an id up over the loaded
 * slots.
 */
public final class ResourceLoader {
    public static Hashtable[] slots = new Hashtable[8];

    public void load(String name, int slot) {
        String data = read(name);
        Hashtable texts = new Hashtable();
        int start = 0;
        while (start < data.length()) {
            int end = data.indexOf('\n', start);
            if (end < 0) {
                end = data.length();
            }

            // The first '=' counts only if it lies inside this line with a key before it, so
            // "12=Hello" maps 12 to "Hello". A non-numeric key throws NumberFormatException out of
            // load, and a repeated id keeps its last text.
            int split = data.indexOf('=', start);
            if (split > start && split < end) {
                texts.put(new Integer(Integer.parseInt(data.substring(start, split).trim())), data.substring(split + 1, end).trim());
            }

            start = end + 1;
        }

        slots[slot] = texts;
    }

    /**
     * Returns "" for an id that no loaded slot holds, such as -1.
     */
    public static String text(int id) {
        Integer key = new Integer(id);
        // The lowest slot holding the id wins.
        for (int index = 0; index < slots.length; ++index) {
            Object text = null != slots[index] ? slots[index].get(key) : null;
            if (null != text) {
                return (String) text;
            }
        }

        return "";
    }

    static String read(String name) {
        try {
            InputStream in = ResourceLoader.class.getResourceAsStream(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = in.read()) {
                out.write(b);
            }

            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            // A missing resource or failed read gives "", which load turns into an empty table.
            return "";
        }
    }
}
