#!/usr/bin/env bash
# The start: builds what is needed, then runs the app in Robolectric for a person (stubs/device).
# Actions are read from standard input, one a line (see stubs/device/java/me/frankly/device/Device.java).
set -e
cd "$(dirname "$0")/../.."
mvn -B -q test-compile >&2
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/device.classpath >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging.enabled=false \
    -cp "target/test-classes:target/classes:$(cat target/device.classpath)" me.frankly.device.Device
