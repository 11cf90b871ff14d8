#!/usr/bin/env bash
# Makes the backend stand-in's self-signed certificate (server.p12) and the trust store the app's JVM
# reads (trust.p12) in DIR, once per build directory. Never committed.
set -euo pipefail
D=$1
[ -f "$D/trust.p12" ] && exit 0
mkdir -p "$D"
keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
  -ext SAN=dns:localhost,ip:127.0.0.1,dns:api.example,dns:portal.example,dns:agencyportal.example \
  -storetype PKCS12 -keystore "$D/server.p12" -storepass changeit
keytool -exportcert -rfc -alias stand-in -keystore "$D/server.p12" -storepass changeit -file "$D/server.crt"
keytool -importcert -noprompt -alias stand-in -file "$D/server.crt" -storetype PKCS12 -keystore "$D/trust.p12" -storepass changeit
