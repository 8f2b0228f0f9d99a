package com.evtaro.stub;

import java.io.IOException;

/**
 * Stand-in for the core server (for running and testing the client):
 * one served function. It reads what the client sends and writes what it reads back.
 */
public interface Handler {
	void run(Call c) throws IOException;
}
