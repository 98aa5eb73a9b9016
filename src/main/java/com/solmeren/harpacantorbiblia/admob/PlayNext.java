/*
 * Declares a single callback, playNext, taking no arguments and returning nothing.
 */
package com.solmeren.harpacantorbiblia.admob;

public interface PlayNext {

    void playNext();
}
