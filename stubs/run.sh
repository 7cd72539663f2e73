#!/bin/sh
# Builds and starts the stand-in game server of StandInServer.java (not the real server).
# Extra arguments go to java before the class name, e.g. -Dserver.port=7070.
set -e
cd "$(dirname "$0")/.."
mvn -q -DskipTests compile
javac -d target/stubs -cp target/classes stubs/*.java
exec java -cp target/classes:target/stubs "$@" StandInServer
