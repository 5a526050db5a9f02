/*
 * Lists the playback orders a word list can use; only the constants are declared here.
 */
package unnamed;

public enum PlayOrder {
    ALL(),
    INDEX(),
    RANDOM(),
    SHENGCI()
}
