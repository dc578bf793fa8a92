package com.elmefen.hexagonblue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/** Rows on the stand-in MySQL server (bash stubs/start-mariadb.sh), and waiting for the app's JDBC threads. */
final class MysqlRows {

	private MysqlRows() {
	}

	static Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/liujiaoti?useSSL=false&characterEncoding=utf8", "DB_USER", "DB_PASSWORD");
	}

	/** Runs one statement with its parameters in order. */
	static void exec(String sql, Object... args) throws SQLException {
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ps.execute();
		}
	}

	/** How many connections the account has open on the server (this query's own left out). */
	static int connections(String user) {
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(
				"select count(*) from information_schema.processlist where user = ? and id <> connection_id()")) {
			ps.setString(1, user);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		} catch (SQLException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs r with db.example unreachable in this JVM only (its sockets go through a proxy that is not there). */
	static void offline(Callback r) throws Exception {
		ProxySelector old = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return "db.example".equals(uri.getHost())
						? Collections.singletonList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1))) : old.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			r.run();
		} finally {
			ProxySelector.setDefault(old);
		}
	}

	interface Callback {
		void run() throws Exception;
	}
}
