/*
 * Part of the server stand-in (see StubServer): everything it keeps in memory, computed from the requests.
 */
package server;

public final class State {
    public final Data data;

    State(Data data) {
        this.data = data;
    }
}
