#!/bin/bash
# Runs the bytecode tool on this example once the Maven build has made the tool's jar:
# "run.sh" through its Ant task (build.xml), "run.sh injector" through its command line.
# Ant is taken from the local Maven repository, where the build put it.
set -e
cd "$(dirname "$0")"
ant=${M2_REPO:-$HOME/.m2/repository}/org/apache/ant
run_ant() {
    java -cp "$ant/ant/1.10.14/ant-1.10.14.jar:$ant/ant-launcher/1.10.14/ant-launcher-1.10.14.jar" \
        org.apache.tools.ant.Main -f build.xml "$@"
}
if [ "$1" = injector ]; then
    run_ant compile
    java -cp ../../build/bci-tool/target/bci-tool-4.1.5-all.jar com.appdynamics.android.bci.Injector \
        target/classes target/android.jar
else
    run_ant inject
    for jar in target/out/*.jar; do
        echo "$jar:"
        unzip -l "$jar" | grep class && javap -c -cp "$jar" example.lib.Ping | grep InstrumentationCallbacks || true
    done
fi
find target/classes -name '*.class'
javap -c -p -cp target/classes example.Fetcher example.MainActivity
