/*
 * Something that reads a block and tells whether it held what was looked for
 */

abstract class Availability {

    /**
     * Subclasses keep whatever they read; no block or position is passed in.
     */
    protected abstract boolean isAvailable();
}
