/*
 * Part of the server stand-in (see StubServer): credits (daily login, the credits page, the mall's login),
 * invitations, chat groups and messages, notices.
 */
package server;

import com.renrevo.proto.Core;
import com.renrevo.proto.Credits;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.State.Account;
import server.StubServer.Resp;

final class Social {
    private Social() {
    }

    static int setting(State s, String name) {
        return J.num(s.data.root.getAsJsonObject("credits"), name);
    }

    static void register(StubServer srv) {
        State s = srv.state;
        // daily login credits: once a day; 202 1003 when today's are taken
        srv.route("GET", "credit/daily_login", r -> {
            Account a = s.caller(r);
            if (a == null) return Resp.status(403);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (today.equals(a.lastDailyLogin)) {
                return new Resp(202, "application/x-protobuf", Core.CreditOnlyResponse.newBuilder().setResult(1003).build().toByteArray());
            }
            a.lastDailyLogin = today;
            a.credits += setting(s, "daily_login");
            return Resp.proto(Credits.DailyLoginResponse.newBuilder().setCreditToday(setting(s, "daily_login"))
                    .setCreditTomorrow(setting(s, "daily_login_tomorrow")).setCreditBalance(a.credits).build());
        });
    }
}
