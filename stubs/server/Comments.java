/*
 * Part of the server stand-in (see StubServer): comments on activities and the replies to them (v1).
 */
package server;

import com.google.gson.JsonObject;

final class Comments {
    private Comments() {
    }

    /** A comment (ActCommentBean). */
    static JsonObject bean(State s, State.Comment c) {
        State.Account u = s.users.get(c.user);
        int replies = 0;
        for (State.Comment x : s.comments.values()) if (c.id.equals(x.parent)) replies++;
        return J.o("id", c.id, "message", c.message, "date_last_modified", J.date(c.time), "figureurl", s.img(u.image),
                "nickname", u.name, "identity", u.type, "userinfoid", u.infoId, "goodcount", c.likes.size(), "badcount", 0,
                "second_message_count", replies);
    }

    static void register(StubServer srv) {
    }
}
