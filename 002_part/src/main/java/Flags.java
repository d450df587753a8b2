/*
 * Settings of the value decoding
 */

class Flags {

    // when set, typed values are handed back undecoded
    static boolean raw = false;
}
