#!/usr/bin/env bash
# The start: builds if needed, starts the server stand-in (stubs/server) on 127.0.0.1, then runs the app's
# launcher under Robolectric with the setting pointing at it (src/test/java/com/renrevo/StartApp.java).
# Each screen reached is printed (activity class and the texts shown); pictures go to target/screens/.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8765}
mvn -q -B test-compile
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" server.StubServer "$port" &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -q -B surefire:test -Dtest=StartApp -Dtest.redirect=false -Drenrevo.server="http://127.0.0.1:$port/"
