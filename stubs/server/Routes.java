/*
 * Part of the server stand-in (see StubServer): the requests it answers.
 */
package server;

final class Routes {
    private Routes() {
    }

    static void register(StubServer s) {
    }
}
