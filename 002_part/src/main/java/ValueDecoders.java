/*
 * Turns hex strings into text as a decimal number, an octal number, a quoted ISO-8859-1 string or
 * a packed decimal.
 */
import java.math.BigInteger;

/*
 * Decoders of typed hex values; each answers null when the value does not decode
 */

class ValueDecoders {

    static String decodeNumber(String hex)
    {
        try {
            // "ff" gives "255"; text that is not hex throws and is answered with null.
            return new BigInteger(hex, 16).toString();
        } catch (Exception e) {
            return null;
        }
    }

    static String decodeOctal(String hex)
    {
        try {
            // "ff" gives "377".
            return new BigInteger(hex, 16).toString(8);
        } catch (Exception e) {
            return null;
        }
    }

    static String decodeQuoted(String hex)
    {
        try {
            // Codec.toBytes throws on an odd length, which becomes null; "4142" gives "\"AB\"".
            return '"' + new String(Codec.toBytes(hex), "ISO-8859-1") + '"';
        } catch (Exception e) {
            return null;
        }
    }

    // one decimal digit a nibble, the last nibble the sign (D negative)
    static String decodePacked(String hex)
    {
        int length = hex.length();
        // Needs at least one digit nibble plus the sign nibble.
        if (length < 2 || length % 2 != 0)
            return null;
        StringBuffer digits = new StringBuffer(length);
        for (int position = 0; position < length - 1; position++) {
            int digit = Character.digit(hex.charAt(position), 16);
            if (digit < 0 || digit > 9)
                return null;
            digits.append((char) ('0' + digit));
        }
        int sign = Character.digit(hex.charAt(length - 1), 16);
        // The sign nibble must be A to F; only D makes the number negative.
        if (sign < 10)
            return null;
        // BigInteger drops leading zeros: "045D" gives "-45", "123C" gives "123".
        String number = new BigInteger(digits.toString()).toString();
        return sign == 0xD ? "-" + number : number;
    }
}
