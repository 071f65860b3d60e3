#!/usr/bin/env bash
# Runs a command with the stand-in outside servers of stubs/server on this machine: makes the
# server's certificate and the trust store with keytool, maps the app's hosts to 127.0.0.1 in a
# hosts file (read through -Djdk.net.hosts.file, see pom.xml), starts the server on port 443,
# runs the command and stops the server.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=target/stubs
hosts="api.soundcloud.com feeds.example.com media.example.com"
mkdir -p "$dir"
if [ ! -f "$dir/truststore.jks" ]; then
    san=$(printf 'dns:%s,' $hosts localhost)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
        -ext "SAN=${san%,}" -keystore "$dir/server.jks" -storepass changeit -keypass changeit
    keytool -exportcert -alias stub -keystore "$dir/server.jks" -storepass changeit -file "$dir/stub.cer"
    keytool -importcert -noprompt -alias stub -file "$dir/stub.cer" -keystore "$dir/truststore.jks" -storepass changeit
fi
printf '127.0.0.1 localhost %s\n' "$hosts" > "$dir/hosts"
java stubs/server/StubServer.java 443 "$dir/server.jks" changeit stubs/data > "$dir/server.log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 100); do
    grep -q "stub server on port" "$dir/server.log" && break
    kill -0 $server 2>/dev/null || { cat "$dir/server.log"; exit 1; }
    sleep 0.2
done
"$@"
