/**
 * Cuts a long stored value into a first line, the middle lines and the last line
 * (each line after the first starts with a line break); a short value is not cut
 */
class ValueFormatter
{
    private static final int LINE = 80;

    private String firstPart;
    private String secondPart;
    private String thirdPart;

    void parse(String value)
    {
        firstPart = null;
        secondPart = null;
        thirdPart = null;
        // A value of at most 80 chars leaves all three parts null.
        if (value.length() <= LINE) {
            return;
        }
        // Start of the last line, never empty. For length 170 it gives 160, a 10-char last line.
        // For 160 it gives 80, and the middle part is "".
        int tail = (value.length() - 1) / LINE * LINE;
        firstPart = value.substring(0, LINE);
        // Room for the text plus one break per line.
        StringBuffer sb = new StringBuffer(value.length() + value.length() / LINE);
        for (int i = LINE; i < tail; i += LINE) {
            sb.append('\n');
            sb.append(value.substring(i, i + LINE));
        }
        secondPart = sb.toString();
        thirdPart = "\n" + value.substring(tail);
    }

    // null when the value is shown as it is
    String getFirstPart()
    {
        return firstPart;
    }

    String getSecondPart()
    {
        return secondPart;
    }

    String getThirdPart()
    {
        return thirdPart;
    }
}
