#!/usr/bin/env bash
# Stops the stand-in for the app's servers started by stubs/server/start.sh.
set -euo pipefail
cd "$(dirname "$0")/../.."
pidfile=target/server/server.pid
if [ ! -f "$pidfile" ]; then echo "server not running"; exit 0; fi
pid=$(cat "$pidfile")
if kill "$pid" 2>/dev/null; then
  for _ in $(seq 1 40); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
  kill -0 "$pid" 2>/dev/null && kill -9 "$pid" 2>/dev/null || true
fi
rm -f "$pidfile"
echo "server stopped"
