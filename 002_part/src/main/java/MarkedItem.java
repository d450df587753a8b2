/*
 * An item of a format whose values are kept aside
 */

class MarkedItem {

    /**
     * Callers set these fields directly; nothing checks them.
     */
    int index;
    String name;
}
