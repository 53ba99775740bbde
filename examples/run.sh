#!/usr/bin/env bash
# Runs one example: bash examples/run.sh <ExampleClass> [args...]
# Builds the modules the examples use (no tests), then starts kd.epm.eb.examples.<ExampleClass>.
set -e
cd "$(dirname "$0")/.."
bd=${EB_BUILD_DIR:-target}
cls=$1; shift
mvn -q -B package -DskipTests -Dbuild.dir="$bd" -pl examples -am >&2
exec java -Dlog4j2.loggerContextFactory=org.apache.logging.log4j.simple.SimpleLoggerContextFactory -cp "examples/$bd/classes:$(cat examples/$bd/classpath.txt)" "kd.epm.eb.examples.$cls" "$@"
