#!/usr/bin/env bash
# Starts the program from the bundles that the build gathered in runtime/target/bundles
# (mvn -B package -DskipTests first). Usage: runtime/run.sh [application id] [eclipse arguments...]
# The application is org.brinetia.application unless another id is given; arguments such as
# -clearPersistedState go to the workbench. The run's data (workspace and configuration) lives in
# runtime/run, or in BRINETIA_RUN if that is set.
set -euo pipefail
cd "$(dirname "$0")"
BUNDLES=$PWD/target/bundles
RUN=${BRINETIA_RUN:-$PWD/run}

APPLICATION=org.brinetia.application
if [ $# -gt 0 ] && [ "${1#-}" = "$1" ]; then APPLICATION=$1; shift; fi

# The Eclipse platform bundles are Java 21 bytecode: run on the Temurin 25 JDK of this arch.
JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)

FRAMEWORK=$(ls "$BUNDLES"/org.eclipse.osgi-[0-9]*.jar)
LAUNCHER=$(ls "$BUNDLES"/org.eclipse.equinox.launcher-[0-9]*.jar)

# The configuration is made anew on each start: every bundle but the framework and the launcher,
# declarative services, the service loader extender and the event admin started at level 2,
# the runtime (which brings up the application service) at level 4.
BUNDLE_LIST=
for jar in "$BUNDLES"/*.jar; do
    name=$(basename "$jar")
    case $name in
        org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-[0-9]*) continue ;;
        org.apache.felix.scr-*|org.apache.aries.spifly.dynamic.bundle-*|org.eclipse.equinox.event-*) start=@2:start ;;
        org.eclipse.core.runtime-*) start=@4:start ;;
        *) start= ;;
    esac
    BUNDLE_LIST=${BUNDLE_LIST:+$BUNDLE_LIST,}reference:file:$jar$start
done
rm -rf "$RUN/configuration"
mkdir -p "$RUN/configuration" "$RUN/workspace"
cat > "$RUN/configuration/config.ini" <<EOF
osgi.bundles=$BUNDLE_LIST
osgi.bundles.defaultStartLevel=4
eclipse.application=$APPLICATION
eclipse.product=org.brinetia.product
EOF

# The equinox launcher (not the framework jar itself) shuts the framework down and exits with the
# application's exit code.
exec "$JAVA_HOME/bin/java" --enable-native-access=ALL-UNNAMED \
    -Dosgi.framework="file:$FRAMEWORK" \
    -jar "$LAUNCHER" \
    -configuration "$RUN/configuration" -data "$RUN/workspace" -consoleLog "$@"
