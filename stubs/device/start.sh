#!/usr/bin/env bash
# The start: builds what is needed, then runs the app in Robolectric for a person (stubs/device).
# Actions are read from standard input, one a line (see stubs/device/java/me/frankly/device/Device.java).
set -e
cd "$(dirname "$0")/../.."
mvn -B -q test-compile >&2
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/device.classpath >&2
# the same JVM options as the tests (pom.xml, surefire argLine)
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.lang=ALL-UNNAMED --add-opens=java.base/java.util=ALL-UNNAMED --add-opens=java.base/java.lang.ref=ALL-UNNAMED --add-opens=java.base/java.util.concurrent=ALL-UNNAMED --add-opens=java.base/java.util.concurrent.atomic=ALL-UNNAMED --add-opens=java.base/java.io=ALL-UNNAMED --add-opens=java.base/java.net=ALL-UNNAMED -Drobolectric.logging.enabled=false \
    -cp "target/test-classes:target/classes:$(cat target/device.classpath)" me.frankly.device.Device
