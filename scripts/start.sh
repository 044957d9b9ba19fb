#!/usr/bin/env bash
# Starts the app as Android would, under Robolectric: the server stand-in (stubs/server) on this machine,
# then MyApplication and the launcher WelcomeActivity, which opens the main tabs after two seconds.
# Saves the home screen to target/screen.png and prints the texts on it.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
if mvn -q -B test -Dtest=StartAppTest -Dsurefire.failIfNoSpecifiedTests=false > target/start.log 2>&1; then
  grep -aoE '(Screen saved|Texts on the screen).*' target/start.log
else
  tail -40 target/start.log
  exit 1
fi
