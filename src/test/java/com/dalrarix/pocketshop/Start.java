package com.dalrarix.pocketshop;

import android.content.Intent;

import com.dalrarix.pocketshop.activity.LoginActivity;

import org.junit.Test;

import shopserver.ShopServer;

/**
 * The start command (README): the shop server stand-in on 127.0.0.1, the app pointed at it, and
 * the login screen, printed.
 */
public class Start extends ScreenTest {

	@Override
	public void startServer() {
		server = ShopServer.start(Integer.getInteger("port", 8086));
		System.setProperty("pocketshop.server", server.url());
	}

	@Test
	public void start() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		waitFor(() -> server.requests > 0);
		System.out.println("\n== " + login.getTitle() + " ==\n" + shows(login.getWindow().getDecorView()));
	}
}
