// Stand-in for the DateUtils library module (outside code): the app only declares fields of this
// type and calls none of its members.
package b4a.example;

/**
 * Empty in this stub, while the DateUtils module it imitates holds date and period helper
 * functions.
 */
public class dateutils {
}
