/*
 * Part of the server stand-in (see StubServer): the requests it answers, one class per area.
 */
package server;

final class Routes {
    private Routes() {
    }

    static void register(StubServer s) {
        Media.register(s);
        Editorial.register(s);
        Accounts.register(s);
        Activities.register(s);
        Comments.register(s);
        Strategies.register(s);
        Social.register(s);
    }
}
