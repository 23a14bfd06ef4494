#!/bin/bash
# Stand-in for C3V power supplies: puts stubs/C3vDevice.java behind a pseudo-terminal with socat,
# so the program finds a serial port named after the link. Runs in the foreground until stopped.
# Usage: stubs/c3v-device.sh [port link, default /dev/ttyC3V0] [models, default 2010 4005 6003]
port=${1:-/dev/ttyC3V0}
shift
models=${*:-2010 4005 6003}
exec socat pty,raw,echo=0,link="$port" exec:"java $(cd "$(dirname "$0")" && pwd)/C3vDevice.java $models"
