/*
 * Hex helpers shared by the readers
 */

class Codec {

    // the code's own guard; never set
    static boolean flag = false;

    // two hex digits a byte
    static byte[] toBytes(String hex)
    {
        // An odd length is refused rather than the last digit dropped.
        if (hex.length() % 2 != 0)
            throw new IllegalArgumentException(hex);
        byte[] bytes = new byte[hex.length() / 2];
        for (int index = 0; index < bytes.length; index++) {
            // A non-hex pair throws; "ab" is stored as the signed byte -85.
            bytes[index] = (byte) Integer.parseInt(hex.substring(2 * index, 2 * index + 2), 16);
        }
        return bytes;
    }
}
