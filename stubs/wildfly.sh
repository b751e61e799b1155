#!/usr/bin/env bash
# Host of the library's jobs: WildFly 26.1.3.Final from Maven Central, unpacked into target/ and
# configured by wildfly.cli, with the stand-in engine of this folder and the example listener.
# "start" needs the library built (mvn -B package) and leaves the server running; "stop" ends it.
set -e
cd "$(dirname "$0")/.."
home=target/wildfly-26.1.3.Final
deployments=$home/standalone/deployments
stop() {
	$home/bin/jboss-cli.sh -c --command=shutdown
}
if [ "$1" = stop ]; then
	stop
	exit
fi
deployed() {
	for i in $(seq 120); do
		[ ! -e $deployments/$1.deployed ] || return 0
		[ ! -e $deployments/$1.failed ] || break
		sleep 1
	done
	echo "$1 is not deployed: see $home/standalone/log/server.log" >&2
	stop
	exit 1
}
rm -rf $home target/stubs
mvn -B -q dependency:unpack dependency:build-classpath -Dartifact=org.wildfly:wildfly-dist:26.1.3.Final:zip \
	-DoutputDirectory=target -Dmdep.overWriteReleases=true -Dmdep.outputFile=target/stubs/classpath
$home/bin/jboss-cli.sh --file=stubs/wildfly.cli
classpath=target/classes:$(cat target/stubs/classpath)
javac -cp $classpath -d target/stubs/ejb stubs/*.java
javac -cp $classpath -d target/stubs/example example/*.java
mkdir -p target/stubs/ear/lib
jar cf target/stubs/ear/bpm-engine-services-ejb.jar -C target/stubs/ejb .
jar cf target/stubs/ear/lib/bpm-engine-services-client.jar -C target/classes .
jar cf $deployments/bpm-engine-services.ear -C target/stubs/ear .
nohup $home/bin/standalone.sh -c standalone-full.xml >/dev/null 2>&1 &
deployed bpm-engine-services.ear
jar cf $deployments/bpm-engine-services-example.jar -C target/classes . -C target/stubs/example .
deployed bpm-engine-services-example.jar
