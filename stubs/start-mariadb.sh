#!/bin/bash
# Stand-in for the maker's MySQL server: starts Debian's MariaDB on 127.0.0.1:3306 (installing
# mariadb-server where it is missing) with its own data dir, and loads stubs/liujiaoti.sql (the
# liujiaoti database, its tables and the app's accounts). stubs/hosts maps db.example to 127.0.0.1,
# so the app reaches it under its own URL. Safe to run again while the server runs: it then only
# reloads the SQL file, which keeps existing rows. The server keeps running after the script exits.
set -e
HERE="$(cd "$(dirname "$0")" && pwd)"
DATA="${LIUJIAOTI_MARIADB_DIR:-/tmp/liujiaoti-mariadb}"
SOCK="$DATA/mysqld.sock"
export PATH="$PATH:/usr/sbin:/sbin"
SUDO=""
[ "$(id -u)" = 0 ] || SUDO="sudo"

pick() { for c in "$@"; do command -v "$c" >/dev/null 2>&1 && { echo "$c"; return; }; done; }

if [ -z "$(pick mariadbd mysqld)" ] || [ -z "$(pick mariadb mysql)" ]; then
	echo "installing mariadb-server"
	# keep the package's own service from starting on port 3306
	NOSTART=""
	if [ ! -e /usr/sbin/policy-rc.d ]; then
		printf '#!/bin/sh\nexit 101\n' | $SUDO tee /usr/sbin/policy-rc.d >/dev/null
		$SUDO chmod +x /usr/sbin/policy-rc.d
		NOSTART=1
	fi
	$SUDO apt-get update -q
	$SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends mariadb-server mariadb-client
	[ -z "$NOSTART" ] || $SUDO rm -f /usr/sbin/policy-rc.d
fi
MYSQLD="$(pick mariadbd mysqld)"
CLIENT="$(pick mariadb mysql)"
ADMIN="$(pick mariadb-admin mysqladmin)"
INSTALLDB="$(pick mariadb-install-db mysql_install_db)"

mkdir -p "$DATA"
# one caller at a time (several test runs may start the server together)
exec 9>"$DATA.lock"
flock 9

ME="$(id -un)"
RUNAS="$ME"
if [ "$ME" = root ] && id mysql >/dev/null 2>&1; then
	RUNAS=mysql
fi
# the install makes the OS user that runs it (root, or the script's user) an admin over the socket
sql() { "$CLIENT" --no-defaults --socket="$SOCK" -u "$ME" --default-character-set=utf8mb4 "$@"; }

if ! sql -e "select 1" >/dev/null 2>&1; then
	if "$ADMIN" --no-defaults -h 127.0.0.1 -P 3306 --connect-timeout=2 ping >/dev/null 2>&1; then
		# another server (e.g. the package's service) holds port 3306: load the file there as its admin
		echo "a server already answers on 127.0.0.1:3306; loading liujiaoti.sql into it"
		$SUDO "$CLIENT" --default-character-set=utf8mb4 < "$HERE/liujiaoti.sql"
		exit 0
	fi
	if [ ! -d "$DATA/data/mysql" ]; then
		echo "initialising $DATA/data"
		rm -rf "$DATA/data"
		[ "$RUNAS" = "$ME" ] || chown "$RUNAS" "$DATA"
		"$INSTALLDB" --no-defaults --datadir="$DATA/data" --user="$RUNAS" \
			--auth-root-authentication-method=socket --skip-test-db >"$DATA/install.log" 2>&1 \
			|| { cat "$DATA/install.log"; exit 1; }
	fi
	[ "$RUNAS" = "$ME" ] || chown -R "$RUNAS" "$DATA"
	echo "starting $MYSQLD on 127.0.0.1:3306 (data $DATA/data, log $DATA/error.log)"
	setsid "$MYSQLD" --no-defaults --user="$RUNAS" --datadir="$DATA/data" --socket="$SOCK" \
		--pid-file="$DATA/mysqld.pid" --log-error="$DATA/error.log" --bind-address=127.0.0.1 --port=3306 \
		--skip-name-resolve --character-set-server=utf8mb4 --collation-server=utf8mb4_unicode_ci \
		--innodb-buffer-pool-size=32M --max-connections=500 </dev/null >/dev/null 2>&1 9>&- &
	for i in $(seq 1 60); do
		sql -e "select 1" >/dev/null 2>&1 && break
		sleep 1
	done
	sql -e "select 1" >/dev/null 2>&1 || { echo "MariaDB did not answer; see $DATA/error.log"; tail -20 "$DATA/error.log"; exit 1; }
fi
sql < "$HERE/liujiaoti.sql"
echo "MariaDB ready on 127.0.0.1:3306 with database liujiaoti"
