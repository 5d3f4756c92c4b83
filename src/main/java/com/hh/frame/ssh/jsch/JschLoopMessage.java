/*
 * Collects a running command's stdout and stderr in memory. Each getter returns, then clears,
 * whatever has arrived since its last call.
 */
package com.hh.frame.ssh.jsch;

import com.jcraft.jsch.ChannelExec;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class JschLoopMessage {
	private ChannelExec channel;
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ByteArrayOutputStream err = new ByteArrayOutputStream();

	public JschLoopMessage(ChannelExec channel) {
		this.channel = channel;
		channel.setOutputStream(out);
		channel.setErrStream(err);
	}

	public String getCuOutMsg() {
		return take(out);
	}

	public String getCuErrMsg() {
		return take(err);
	}

	private static String take(ByteArrayOutputStream buffer) {
		// ByteArrayOutputStream locks itself on write, so holding that lock keeps bytes written
		// between the read and the reset from being lost.
		synchronized (buffer) {
			String msg = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
			buffer.reset();
			return msg;
		}
	}

	public void closeMsg() {
		channel.disconnect();
	}
}
