#!/usr/bin/env bash
# Starts the app on the TV box stand-in (Robolectric) with the backend stand-in; optional argument: a channel id (TAG).
# Reads remote-control commands from stdin, one a line (see README).
set -e
cd "$(dirname "$0")/../.."
mvn -q -o test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2 \
  || mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false ${1:+-Dtag=$1} \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" org.junit.runner.JUnitCore tvbox.Start
