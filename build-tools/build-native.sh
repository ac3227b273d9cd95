#!/bin/sh
# Build step run by Maven (generate-sources): builds the player engine's stand-in,
# stubs/inkplayer/inkplayer.c, into <native dir>/libinkplayer.so with gcc and Debian's libavformat.
# Arguments: the folder for the library, java.home (for the JNI headers).
set -e
OUT=$1
JAVA_HOME=$2
mkdir -p "$OUT"
if [ ! -f "$OUT/libinkplayer.so" ] || [ stubs/inkplayer/inkplayer.c -nt "$OUT/libinkplayer.so" ]; then
    gcc -shared -fPIC -O2 -Wall -o "$OUT/libinkplayer.so" stubs/inkplayer/inkplayer.c \
        -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
        $(pkg-config --cflags --libs libavformat libavcodec libavutil) -lpthread
fi
