/*
 * Reads a line-based description file into groups of named items, then turns encoded hex field
 * values into display text according to the name of the item being parsed. loadFile fills four
 * parallel lists: a header line per group, a size per group, and a name and optional tag for every
 * item. addEntry and addSimpleEntry append three-item groups the same way without a file. A caller
 * calls setGroupIndex and setItemIndex, passes the encoded text to parseItem and reads the result
 * from getValue. parseItem picks a decoder from the item name: charset-decoded character data, a
 * base-100 decimal format, a seven-pair date-time, ValueDecoders helpers, or pass-through when
 * Flags.raw is set.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;

public class FormatReader {
    private String filePath;
    /**
     * Item count of each group, in file order. The counts add up to the length of itemNames, and
     * parseItem sums them to turn a group index into a flat item position.
     */
    private ArrayList groupSizes;
    /**
     * Name of every item across all groups, kept index-aligned with itemGroups so that position i
     * in both lists describes the same item.
     */
    private ArrayList itemNames;
    /**
     * Indexed directly by month number 1 to 12; slot 0 is a filler so that no offset is needed.
     */
    private String[] monthNames;
    private ArrayList itemGroups;
    /**
     * Header line of each group, one entry per group, in the same order as groupSizes.
     */
    private ArrayList rawLines;
    /**
     * Both indices start at -1, which parseItem rejects, so they must be set before the first
     * parse.
     */
    private int groupIndex;
    private int itemIndex;
    private String label;
    /**
     * Result of the latest parseItem call. It is reset to null at the start of every call and
     * stays null when decoding fails.
     */
    private String value;
    /**
     * True while charsetName has not yet passed the Charset.isSupported check. setCharsetName sets
     * it again so that a new name is verified once before use.
     */
    private boolean checkCharset;
    private String charsetName;

    /**
     * Lookup table of 89 entries filled by the static initializer. The constructors, every message
     * and every item-name comparison read it by fixed index.
     */
    private static final String[] strings;

    /**
     * Takes the default charset and the month names from one set of table entries. The
     * two-argument constructor uses another set and also keeps a label.
     */
    public FormatReader(String path) {
        this.filePath = path;
        this.groupSizes = new ArrayList();
        // The initial capacity of 64 only sizes the backing arrays; the lists still grow past it.
        this.itemNames = new ArrayList(64);
        this.itemGroups = new ArrayList(64);
        this.rawLines = new ArrayList();
        this.groupIndex = -1;
        this.itemIndex = -1;
        this.value = null;
        this.charsetName = strings[5];
        this.checkCharset = true;
        this.label = null;

        this.monthNames = new String[]{
                "",
                strings[17], strings[7],  strings[15], strings[8],
                strings[11], strings[6],  strings[9],  strings[16],
                strings[10], strings[14], strings[12], strings[13]
        };
    }

    /**
     * The label is only stored here and returned by getLabel.
     */
    public FormatReader(String path, String label) {
        this.filePath = path;
        this.groupSizes = new ArrayList();
        this.itemNames = new ArrayList(64);
        this.itemGroups = new ArrayList(64);
        this.rawLines = new ArrayList();
        this.groupIndex = -1;
        this.itemIndex = -1;
        this.value = null;
        this.charsetName = strings[85];
        this.checkCharset = true;
        this.label = label;

        this.monthNames = new String[]{
                "",
                strings[82], strings[76], strings[78], strings[83],
                strings[86], strings[79], strings[87], strings[80],
                strings[81], strings[77], strings[88], strings[84]
        };
    }

    /**
     * Leaves the path null, so loadFile on this instance prints a message and returns false.
     * Groups can still be added through addEntry or addSimpleEntry.
     */
    public FormatReader() {
        this(null);
    }

    public String getLabel() {
        return this.label;
    }

    public void setGroupIndex(int group) {
        this.groupIndex = group;
    }

    public void setItemIndex(int item) {
        this.itemIndex = item;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Resets the support check so the next character decode verifies the new name before using it.
     */
    public void setCharsetName(String charset) {
        this.charsetName = charset;
        this.checkCharset = true;
    }

    public String getCharsetName() {
        return this.charsetName;
    }

    /**
     * Returns the size of the first group only. It throws IndexOutOfBoundsException when no group
     * has been loaded or added.
     */
    public int getGroupSize() {
        return ((Integer) this.groupSizes.get(0)).intValue();
    }

    /**
     * Expected layout, repeated per group: a non-blank header line, one blank line, the item
     * lines, then a blank line that closes the group. Returns true once end of file follows at
     * least one complete group; any other shape prints a message and returns false. The lists are
     * appended to and never cleared, so a second call adds to the groups already held.
     */
    public boolean loadFile() {
        if (this.filePath == null || this.filePath.length() == 0) {
            System.out.println(strings[23]);
            return false;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(this.filePath));
            int groupCount = 0;
            String line;

            // Each pass of this loop reads one group: its header, its separator line and its
            // items.
            while (true) {
                int itemCount = 0;
                boolean groupEnded = false;
                String savedLine = null;

                // Skips blank lines and takes the first non-blank one, trimmed, as the group
                // header.
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.equalsIgnoreCase("") && !Codec.flag) continue;

                    if (!line.equalsIgnoreCase("")) {
                        this.rawLines.add(line);
                        savedLine = line;
                        break;
                    }

                    this.rawLines.add("");
                    savedLine = "";
                    break;
                }

                // End of file between groups is the normal finish, but only after at least one
                // group has been read.
                if (groupCount >= 1 && line == null && !Codec.flag) {
                    reader.close();
                    return true;
                }

                // End of file before any header means the file holds no group at all.
                if (savedLine == null) {
                    System.out.println(strings[18]);
                    return false;
                }

                // The header must be followed directly by a line that is empty after trimming. A
                // missing line or a non-blank one fails the load.
                if (!savedLine.equalsIgnoreCase("")) {
                    String next = reader.readLine();
                    if (next == null) {
                        System.out.println(strings[21]);
                        return false;
                    }
                    if (!next.trim().equalsIgnoreCase("")) {
                        System.out.println(strings[20]);
                        return false;
                    }
                }

                // items follow until a blank line closes the group
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.equalsIgnoreCase("")) {
                        if (line.equalsIgnoreCase("") && !Codec.flag) continue;

                        // A line without the separator becomes an item with an empty tag. With a
                        // separator, the text before it is the tag and the text after it is the
                        // name; any further parts are dropped. For example, A and B joined by one
                        // separator store name B with tag A.
                        String[] parts = line.split(strings[19]);
                        if (parts.length == 1) {
                            this.itemNames.add(parts[0]);
                            this.itemGroups.add("");
                            itemCount++;
                            if (!Codec.flag) continue;
                        }
                        this.itemNames.add(parts[1]);
                        this.itemGroups.add(parts[0]);
                        itemCount++;
                        if (!Codec.flag) continue;
                    }
                    // Reached on the first blank line, which closes the current group.
                    groupEnded = true;
                    break;
                }

                // A group is recorded only when a blank line closed it. End of file inside the
                // item list leaves groupEnded false and the load fails, so the last group in the
                // file also needs a trailing blank line.
                if (groupEnded) {
                    this.groupSizes.add(new Integer(itemCount));
                    groupCount++;
                    if (!Codec.flag) continue;
                }
                System.out.println(strings[22]);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                reader.close();
            } catch (Exception e) {}
        }
    }

    /**
     * Appends a fixed three-item group with preset names and tags under the given header line.
     * groupSizes, itemNames, itemGroups and rawLines all grow together, as they do in loadFile.
     */
    public boolean addSimpleEntry(String rawLine) {
        this.itemNames.add(strings[54]);
        this.itemNames.add(strings[53]);
        this.itemNames.add(strings[50]);
        this.itemGroups.add(strings[51]);
        this.itemGroups.add(strings[49]);
        this.itemGroups.add(strings[52]);
        this.groupSizes.add(Integer.valueOf(3));
        this.rawLines.add(rawLine);
        return true;
    }

    /**
     * Works like addSimpleEntry, except that the second item's name is the given name in upper
     * case.
     */
    public boolean addEntry(String rawLine, String name) {
        this.itemNames.add(strings[3]);
        this.itemNames.add(name.toUpperCase());
        this.itemNames.add(strings[0]);
        this.itemGroups.add(strings[1]);
        this.itemGroups.add(strings[2]);
        this.itemGroups.add(strings[4]);
        this.groupSizes.add(Integer.valueOf(3));
        this.rawLines.add(rawLine);
        return true;
    }

    /**
     * Copies the header lines into a new array in group order. Returns null rather than an empty
     * array when nothing is held.
     */
    public String[] getRawLines() {
        int count = this.rawLines.size();
        if (count == 0) return null;
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = (String) this.rawLines.get(i);
            if (Codec.flag) break;
        }
        return result;
    }

    /**
     * Header of the most recently added group. It throws IndexOutOfBoundsException when the list
     * is empty.
     */
    public String getLastLine() {
        int lastIndex = this.rawLines.size();
        return (String) this.rawLines.get(lastIndex - 1);
    }

    /**
     * Tags line up with getItemNames by position; an item read without a separator has an empty
     * tag. Returns null when no items are held.
     */
    public String[] getItemGroups() {
        int count = this.itemGroups.size();
        if (count == 0) return null;
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = (String) this.itemGroups.get(i);
            if (Codec.flag) break;
        }
        return result;
    }

    public String[] getItemNames() {
        int count = this.itemNames.size();
        if (count == 0) return null;
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = (String) this.itemNames.get(i);
            if (Codec.flag) break;
        }
        return result;
    }

    /**
     * Collects the flat positions of items whose name matches one of three table entries, ignoring
     * case. The index counts across all groups, as in itemNames. Returns null both when there are
     * no items and when none match, because the list is created only on the first match.
     */
    public LinkedList findMarkedItems() {
        int count = this.itemNames.size();
        if (count == 0) return null;

        LinkedList marked = null;
        for (int i = 0; i < count; i++) {
            String name = (String) this.itemNames.get(i);
            if (name.equalsIgnoreCase(strings[31])
                    || name.equalsIgnoreCase(strings[32])
                    || name.equalsIgnoreCase(strings[33])) {
                MarkedItem item = new MarkedItem();
                item.index = i;
                item.name = name;
                if (marked == null) marked = new LinkedList();
                marked.add(item);
            }
            if (Codec.flag) break;
        }
        return marked;
    }

    /**
     * Copies the item names like getItemNames, with each underscore turned into a space for
     * display.
     */
    public String[] getSpacedItemNames() {
        int count = this.itemNames.size();
        if (count == 0) return null;
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = ((String) this.itemNames.get(i)).replace('_', ' ');
            if (Codec.flag) break;
        }
        return result;
    }

    public int countItems() {
        return this.itemNames.size();
    }

    /**
     * Finds the item at groupIndex and itemIndex and decodes the encoded text by that item's name,
     * leaving the text in value. Returns false for bad indices, an unrecognised name or a decoder
     * failure.
     */
    public boolean parseItem(String encoded) {
        this.value = null;

        int group = this.groupIndex;
        int item = this.itemIndex;
        int totalItems = this.itemNames.size();

        // The item index is compared with the total item count, not with the size of the chosen
        // group. An item index past the end of its group therefore reaches into the groups after
        // it.
        if (group < 0 || item < 0 || group >= this.groupSizes.size() || item >= totalItems) {
            return false;
        }

        // Converts the group to a flat position by summing the sizes of all earlier groups. With
        // sizes 3 and 2, group 1 item 1 gives offset 3 and position 4, which is the second item of
        // the second group.
        int offset = 0;
        for (int i = 0; i < group; i++) {
            offset += ((Integer) this.groupSizes.get(i)).intValue();
            if (Codec.flag) break;
        }
        int itemOffset = offset + item;

        if (itemOffset >= totalItems) {
            return false;
        }

        // Names are lower-cased and trimmed before comparison, so each table entry below is
        // matched against that normalized form.
        String itemName = ((String) this.itemNames.get(itemOffset)).toLowerCase().trim();

        // Character items are converted to bytes and decoded with the current charset.
        if (itemName.equals(strings[55])
                || itemName.equals(strings[66])
                || itemName.equals(strings[63])) {
            if (!checkCharsetAndDecode(encoded)) {
                return false;
            }
        } else if (itemName.equals(strings[56])
                || itemName.equals(strings[68])
                || itemName.equals(strings[58])) {
            // Numeric items use the base-100 decimal decoder.
            if (!decodeDecimal(encoded)) {
                return false;
            }
        } else {
            // Date-time items. parseDateTime leaves its text in value, which is copied out and
            // written back, so that value ends null on failure.
            if (itemName.equals(strings[69])
                    || itemName.equals(strings[60])
                    || itemName.equals(strings[71])
                    || itemName.equals(strings[74])) {
                String record = parseDateTime(encoded) ? this.value : null;
                if (record == null) {
                    this.value = null;
                    return false;
                }
                this.value = record;
                if (Codec.flag) {
                    this.value = null;
                    return false;
                }
                if (!Codec.flag) {
                    return true;
                }
            }

            // In each ValueDecoders branch, Flags.raw returns the encoded text unchanged and skips
            // decoding. Otherwise a null from the helper counts as a failure.
            if (itemName.equals(strings[57])) {
                if (Flags.raw) {
                    this.value = encoded;
                    return true;
                }
                String result = ValueDecoders.decodeNumber(encoded);
                if (result == null) {
                    this.value = null;
                    return false;
                }
                this.value = result;
                if (Codec.flag) {
                    this.value = null;
                    return false;
                }
                if (!Codec.flag) {
                    return true;
                }
            }

            if (itemName.equals(strings[61])) {
                if (Flags.raw) {
                    this.value = encoded;
                    return true;
                }
                String result = ValueDecoders.decodeOctal(encoded);
                if (result == null) {
                    this.value = null;
                    return false;
                }
                this.value = result;
                if (Codec.flag) {
                    this.value = null;
                    return false;
                }
                if (!Codec.flag) {
                    return true;
                }
            }

            if (itemName.equals(strings[67])) {
                if (Flags.raw) {
                    this.value = encoded;
                    return true;
                }
                String result = ValueDecoders.decodeQuoted(encoded);
                if (result == null) {
                    this.value = null;
                    return false;
                }
                this.value = result;
                if (Codec.flag) {
                    this.value = null;
                    return false;
                }
                if (!Codec.flag) {
                    return true;
                }
            }

            if (itemName.equals(strings[65])) {
                if (Flags.raw) {
                    this.value = encoded;
                    return true;
                }
                String result = ValueDecoders.decodePacked(encoded);
                if (result == null) {
                    this.value = null;
                    return false;
                }
                this.value = result;
                if (Codec.flag) {
                    this.value = null;
                    return false;
                }
                if (!Codec.flag) {
                    return true;
                }
            }

            // These two names keep the encoded text exactly as given, whatever Flags.raw says.
            if (itemName.equals(strings[72]) || itemName.equals(strings[75])) {
                storeValue(encoded);
                if (!Codec.flag) {
                    return true;
                }
            }

            // Every name other than this entry is checked against the remaining cases. This entry
            // skips them and falls through to the charset decode at the end.
            if (!itemName.equals(strings[64])) {
                // The next three names have no decoder here. They succeed only when Flags.raw is
                // set, and then return the text unchanged.
                if (itemName.equals(strings[73])) {
                    if (Flags.raw) {
                        this.value = encoded;
                        return true;
                    }
                    this.value = null;
                    return false;
                }
                if (itemName.equals(strings[59])) {
                    if (Flags.raw) {
                        this.value = encoded;
                        return true;
                    }
                    this.value = null;
                    return false;
                }
                if (itemName.equals(strings[70])) {
                    if (Flags.raw) {
                        this.value = encoded;
                        return true;
                    }
                    this.value = null;
                    return false;
                }
                // This name yields an empty string rather than null.
                if (itemName.equals(strings[62])) {
                    clearValue();
                    if (!Codec.flag) {
                        return true;
                    }
                }
                // Any name not matched above is rejected, with value left null.
                return false;
            }

            if (!checkCharsetAndDecode(encoded)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Verifies the charset once per name: after the first success checkCharset is cleared, so
     * later calls skip Charset.isSupported until setCharsetName is called again. An unsupported
     * name prints a message and fails before any decoding.
     */
    private boolean checkCharsetAndDecode(String encoded) {
        if (this.checkCharset) {
            if (!Charset.isSupported(this.charsetName)) {
                System.out.println(strings[25] + this.charsetName + strings[24]);
                return false;
            }
            this.checkCharset = false;
        }
        return decodeString(encoded);
    }

    // The leading byte selects the digit encoding (bit 7) and the position of the decimal point.
    private boolean decodeDecimal(String encoded) {
        // Input is hex text in byte pairs: one leading byte, then up to 20 digit bytes. Each digit
        // byte stands for two decimal digits from 00 to 99. Odd-length, empty or over-42-character
        // input prints two messages and fails.
        this.value = null;

        int length = encoded.length();
        if (length > 42 || length % 2 != 0 || length == 0) {
            System.out.println(strings[27]);
            System.out.println(strings[26] + encoded);
            return false;
        }

        // One specific encoded value is returned as an empty string before any parsing.
        if (encoded.equalsIgnoreCase(strings[28])) {
            this.value = "";
            return true;
        }

        try {
            int pos = 0;
            StringBuffer pair = new StringBuffer(4);
            char hi = encoded.charAt(pos++);
            char lo = encoded.charAt(pos++);
            pair.append(hi);
            pair.append(lo);
            int code = Integer.parseInt(pair.toString(), 16);

            StringBuffer sb = new StringBuffer(16);
            boolean hasDecimal = false;
            String sign = "";

            // Bit 7 set means a non-negative number. The low seven bits minus 65 give the
            // exponent, which is the number of digit bytes before the point minus one. For C20D22,
            // code 0xC2 gives 66 - 65 = 1, so both 0x0D and 0x22 stay before the point; each byte
            // minus 1 gives 12 and 33, producing 1233.
            if ((code & 0x80) != 0) {
                int decimalPos = (code & 0x7F) - 65;
                int intDigitCount = decimalPos;

                while (pos < length) {
                    pair.delete(0, pair.length());
                    hi = encoded.charAt(pos++);
                    lo = encoded.charAt(pos++);
                    pair.append(hi);
                    pair.append(lo);
                    // Each byte minus one is a base-100 digit, always written as two characters.
                    int digit = Integer.parseInt(pair.toString(), 16) - 1;

                    // The point goes in just before the byte at which the countdown reaches -1.
                    if (decimalPos == -1) {
                        hasDecimal = true;
                        sb.append('.');
                        if (digit <= 9) {
                            sb.append('0');
                            sb.append(digit);
                        } else {
                            sb.append(digit);
                        }
                    } else {
                        if (digit <= 9) {
                            sb.append('0');
                            sb.append(digit);
                        } else {
                            sb.append(digit);
                        }
                    }
                    decimalPos--;
                    if (Codec.flag) break;
                }

                // When the bytes run out before the point, zeros fill every remaining integer
                // position, two per missing byte. For C202 the single digit 01 is padded to 0100,
                // and the leading zero is dropped later, giving 100.
                if (intDigitCount != 0 && intDigitCount > 0) {
                    if (sb.length() < intDigitCount * 2 + 2) {
                        int padding = intDigitCount * 2 + 2 - sb.length();
                        for (int i = 0; i < padding; i++) {
                            sb.append('0');
                            if (Codec.flag) break;
                        }
                        if (Codec.flag && !hasDecimal) {
                            hasDecimal = true;
                            int total = -intDigitCount * 2 + 2;
                            StringBuffer newSb = new StringBuffer(total);
                            newSb.append('0');
                            newSb.append('.');
                            int zeroCount = total - 4;
                            for (int i = 0; i < zeroCount; i++) {
                                newSb.append('0');
                                if (Codec.flag) break;
                            }
                            sb = newSb.append(sb);
                        }
                    }
                } else if (intDigitCount < 0 && !hasDecimal) {
                    // A negative exponent means the value is below one. Exponent -2 with byte 0x0D
                    // gives total 6, so the prefix is 0. plus two zeros, and the result is 0.0012.
                    // At exponent -1 the loop has already inserted the point, so this block is
                    // skipped.
                    hasDecimal = true;
                    int total = -intDigitCount * 2 + 2;
                    StringBuffer newSb = new StringBuffer(total);
                    newSb.append('0');
                    newSb.append('.');
                    int zeroCount = total - 4;
                    for (int i = 0; i < zeroCount; i++) {
                        newSb.append('0');
                        if (Codec.flag) break;
                    }
                    sb = newSb.append(sb);
                }
            } else {
                // Bit 7 clear means a negative number. The exponent comes from the inverted code,
                // and each digit byte holds 101 minus the digit, so 0x59 means 12. Code 0x3D gives
                // an exponent of 66 - 65 = 1, as in the positive case.
                sign = "-";
                int decimalPos = (~code & 0x7F) - 65;
                int intDigitCount = decimalPos;

                while (pos < length) {
                    pair.delete(0, pair.length());
                    hi = encoded.charAt(pos++);
                    lo = encoded.charAt(pos++);
                    pair.append(hi);
                    pair.append(lo);
                    String chunk = pair.toString();
                    // this pair ends the digits
                    if (chunk.equalsIgnoreCase(strings[29]) && !Codec.flag) {
                        break;
                    }
                    int digit = 101 - Integer.parseInt(chunk, 16);

                    if (decimalPos == -1) {
                        hasDecimal = true;
                        sb.append('.');
                        if (digit <= 9) {
                            sb.append('0');
                            sb.append(digit);
                        } else {
                            sb.append(digit);
                        }
                    } else {
                        if (digit <= 9) {
                            sb.append('0');
                            sb.append(digit);
                        } else {
                            sb.append(digit);
                        }
                    }
                    decimalPos--;
                    if (Codec.flag) break;
                }

                if (intDigitCount != 0 && intDigitCount > 0) {
                    if (sb.length() < intDigitCount * 2 + 2) {
                        int padding = intDigitCount * 2 + 2 - sb.length();
                        for (int i = 0; i < padding; i++) {
                            sb.append('0');
                            if (Codec.flag) break;
                        }
                        if (Codec.flag && !hasDecimal) {
                            hasDecimal = true;
                            int total = -intDigitCount * 2 + 2;
                            StringBuffer newSb = new StringBuffer(total);
                            newSb.append('0');
                            newSb.append('.');
                            int zeroCount = total - 4;
                            for (int i = 0; i < zeroCount; i++) {
                                newSb.append('0');
                                if (Codec.flag) break;
                            }
                            sb = newSb.append(sb);
                        }
                    }
                } else if (intDigitCount < 0 && !hasDecimal) {
                    hasDecimal = true;
                    int total = -intDigitCount * 2 + 2;
                    StringBuffer newSb = new StringBuffer(total);
                    newSb.append('0');
                    newSb.append('.');
                    int zeroCount = total - 4;
                    for (int i = 0; i < zeroCount; i++) {
                        newSb.append('0');
                        if (Codec.flag) break;
                    }
                    sb = newSb.append(sb);
                }
            }

            // Cleanup: drop a leading zero unless it is the zero before the point, drop one
            // trailing zero after a point, and put a zero in front of a bare point. So 0100
            // becomes 100, .10 becomes .1 and .12 becomes 0.12.
            if (sb.charAt(0) == '0' && sb.charAt(1) != '.') {
                sb.deleteCharAt(0);
            }
            if (sb.charAt(sb.length() - 1) == '0' && hasDecimal) {
                sb.deleteCharAt(sb.length() - 1);
            }
            if (sb.charAt(0) == '.') {
                sb.insert(0, '0');
            }

            // The sign prefix is empty in the non-negative branch.
            this.value = sign + sb;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Input is exactly seven hex byte pairs: century and year-of-century, each offset by 100;
     * month and day as they are; hour, minute and second, each offset by 1. For example, a first
     * pair of 0x78 gives century 20, and an hour pair of 0x0C gives hour 11.
     */
    private boolean parseDateTime(String encoded) {
        this.value = null;

        if (encoded.length() != 14) {
            System.out.println(strings[48]);
            return false;
        }

        StringBuffer shortSb = new StringBuffer(4);
        StringBuffer fullSb = new StringBuffer(32);

        try {
            int pos = 0;
            char hi = encoded.charAt(pos++);
            char lo = encoded.charAt(pos++);
            shortSb.append(hi);
            shortSb.append(lo);
            int century = Integer.parseInt(shortSb.toString(), 16) - 100;
            shortSb.delete(0, shortSb.length());

            hi = encoded.charAt(pos++);
            lo = encoded.charAt(pos++);
            shortSb.append(hi);
            shortSb.append(lo);
            int yearOfCentury = Integer.parseInt(shortSb.toString(), 16) - 100;
            shortSb.delete(0, shortSb.length());

            hi = encoded.charAt(pos++);
            lo = encoded.charAt(pos++);
            shortSb.append(hi);
            shortSb.append(lo);
            int month = Integer.parseInt(shortSb.toString(), 16);
            shortSb.delete(0, shortSb.length());

            hi = encoded.charAt(pos++);
            lo = encoded.charAt(pos++);
            shortSb.append(hi);
            shortSb.append(lo);
            int day = Integer.parseInt(shortSb.toString(), 16);
            shortSb.delete(0, shortSb.length());

            hi = encoded.charAt(pos++);
            lo = encoded.charAt(pos++);
            shortSb.append(hi);
            shortSb.append(lo);
            int hour = Integer.parseInt(shortSb.toString(), 16) - 1;
            shortSb.delete(0, shortSb.length());

            hi = encoded.charAt(pos++);
            lo = encoded.charAt(pos++);
            shortSb.append(hi);
            shortSb.append(lo);
            int minute = Integer.parseInt(shortSb.toString(), 16) - 1;
            shortSb.delete(0, shortSb.length());

            hi = encoded.charAt(pos++);
            lo = encoded.charAt(pos++);
            shortSb.append(hi);
            shortSb.append(lo);
            int second = Integer.parseInt(shortSb.toString(), 16) - 1;
            shortSb.delete(0, shortSb.length());

            // A negative century is rejected only when the year within it is positive.
            if (century < 0 && yearOfCentury > 0) {
                System.out.println(strings[46] + century + "" + yearOfCentury + strings[47]);
                return false;
            }

            // Each field is range-checked and reported with its decoded value. The day is checked
            // only against 1 to 31, not against the length of the month.
            if (month > 12 || month < 1) {
                System.out.println(strings[39] + month + strings[40]);
                return false;
            }

            if (day < 1 || day > 31) {
                System.out.println(strings[34] + day + strings[35]);
                return false;
            }

            if (hour >= 24 || hour < 0) {
                System.out.println(strings[36] + hour + strings[44]);
                return false;
            }

            if (minute >= 60 || minute < 0) {
                System.out.println(strings[42] + minute + strings[45]);
                return false;
            }

            if (second >= 60 || second < 0) {
                System.out.println(strings[41] + second + strings[38]);
                return false;
            }

            // Output layout: a two-digit day, the month name from the table, a year built from
            // century and year-of-century, a two-digit time, and a suffix chosen by the sign of
            // the century.
            if (day < 10) {
                fullSb.append('0');
                fullSb.append(day);
            } else {
                fullSb.append(day);
            }
            fullSb.append('-');
            fullSb.append(this.monthNames[month]);
            fullSb.append('-');

            // Century and year are printed as absolute values, each padded to at least two digits;
            // a value over 99 prints three digits.
            int yearDigits = century >= 0 ? century : -century;
            shortSb.append(yearDigits);
            if (shortSb.length() == 1) {
                shortSb.insert(0, '0');
            }
            fullSb.append(shortSb);
            shortSb.delete(0, shortSb.length());

            yearDigits = yearOfCentury >= 0 ? yearOfCentury : -yearOfCentury;
            shortSb.append(yearDigits);
            if (shortSb.length() == 1) {
                shortSb.insert(0, '0');
            }
            fullSb.append(shortSb);
            fullSb.append(' ');

            if (hour < 10) {
                fullSb.append('0');
                fullSb.append(hour);
            } else {
                fullSb.append(hour);
            }
            fullSb.append(':');

            if (minute < 10) {
                fullSb.append('0');
                fullSb.append(minute);
            } else {
                fullSb.append(minute);
            }
            fullSb.append(':');

            if (second < 10) {
                fullSb.append('0');
                fullSb.append(second);
            } else {
                fullSb.append(second);
            }
            fullSb.append(' ');

            // The suffix is the only place where the sign of the century appears in the output.
            if (century >= 0) {
                fullSb.append(strings[43]);
            } else {
                fullSb.append(strings[37]);
            }

            this.value = fullSb.toString();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Converts the trimmed text to bytes with Codec.toBytes and decodes them using charsetName.
     * Any exception prints the input to standard error and returns false, with value null.
     */
    private boolean decodeString(String encoded) {
        this.value = null;
        try {
            byte[] bytes = Codec.toBytes(encoded.trim());
            this.value = new String(bytes, this.charsetName);
            return true;
        } catch (Exception e) {
            System.err.println(strings[30] + encoded);
            return false;
        }
    }

    /**
     * Keeps the encoded text as the value and always returns true.
     */
    private boolean storeValue(String encoded) {
        this.value = encoded;
        return true;
    }

    /**
     * Sets value to an empty string, which marks an empty result as distinct from the null left by
     * a failure.
     */
    private boolean clearValue() {
        this.value = "";
        return true;
    }

    static {
        // Runs once when the class is initialized, so the table is filled before any constructor
        // or method reads it.
        String[] decoded = new String[89];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
    }

    // Strings are stored xor-ed with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 83;
                    break;
            }
            // Xor is its own inverse, so applying this method twice returns the original text.
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        // intern returns the canonical pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }
}
