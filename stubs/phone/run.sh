#!/usr/bin/env bash
# Starts the web service stand-in on 127.0.0.1:${PORT:-8089}, then the phone stand-in reading the user's steps
# from standard input; stops the service when the phone ends. Builds what it needs first.
set -euo pipefail
cd "$(dirname "$0")/../.."
PORT="${PORT:-8089}"
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/phone.classpath >&2
java -cp target/test-classes mobpat.MobileAppServer "$PORT" >&2 &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/phone.classpath):target/aar/monitor/classes.jar:target/aar/idling/classes.jar" \
    phone.Phone
