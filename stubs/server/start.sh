#!/usr/bin/env bash
# Starts the stand-in for the app's servers (stubs/server/Server.java) in the background on port 443,
# making its self-signed certificate first if missing. Run from anywhere; paths are relative to the repo root.
# Clients: -Djdk.net.hosts.file=stubs/server/hosts -Djavax.net.ssl.trustStore=target/server/truststore.jks
#          -Djavax.net.ssl.trustStorePassword=changeit   (curl: --cacert target/server/server.pem)
set -euo pipefail
cd "$(dirname "$0")/../.."
out=target/server
mkdir -p "$out"
names=$(awk '!/^#/ && NF >= 2 {for (i = 2; i <= NF; i++) print $i}' stubs/server/hosts)
addr=$(awk '!/^#/ && NF >= 2 {print $1; exit}' stubs/server/hosts)

if [ ! -f "$out/server.jks" ]; then
  san=$(printf 'dns:%s,' $names); san=${san%,}
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=server stand-in" \
    -ext "SAN=$san" -keystore "$out/server.jks" -storetype JKS -storepass changeit -keypass changeit
  rm -f "$out/truststore.jks" "$out/server.pem"
fi
if [ ! -f "$out/truststore.jks" ]; then
  keytool -exportcert -rfc -alias server -keystore "$out/server.jks" -storepass changeit -file "$out/server.pem"
  keytool -importcert -noprompt -alias server -file "$out/server.pem" -keystore "$out/truststore.jks" -storetype JKS -storepass changeit
fi

if [ -f "$out/server.pid" ] && kill -0 "$(cat "$out/server.pid")" 2>/dev/null; then
  echo "server already running (pid $(cat "$out/server.pid"))"; exit 0
fi
nohup java stubs/server/Server.java 443 "$out/server.jks" stubs/server/data "$out/server.log" > "$out/server.out" 2>&1 &
echo $! > "$out/server.pid"
for _ in $(seq 1 120); do
  if (exec 3<>"/dev/tcp/$addr/443") 2>/dev/null; then echo "server up (pid $(cat "$out/server.pid")), log $out/server.log"; exit 0; fi
  if ! kill -0 "$(cat "$out/server.pid")" 2>/dev/null; then cat "$out/server.out"; rm -f "$out/server.pid"; echo "server failed to start" >&2; exit 1; fi
  sleep 0.5
done
echo "server did not answer on port 443 in time; see $out/server.out" >&2; exit 1
