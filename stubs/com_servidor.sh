#!/bin/bash
# Starts the database server stand-in (stubs/servidor.py) on this machine, runs the given command, stops the server.
cd "$(dirname "$0")/.."
python3 stubs/servidor.py &
servidor=$!
for i in $(seq 50); do
  python3 -c 'import socket; socket.create_connection(("127.0.0.1", 8731), 1)' 2>/dev/null && break
  sleep 0.2
done
"$@"
rc=$?
kill $servidor 2>/dev/null
exit $rc
