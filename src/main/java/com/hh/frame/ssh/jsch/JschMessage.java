/*
 * Holds the result of a finished remote command: its captured output, error output and exit
 * status.
 */
package com.hh.frame.ssh.jsch;

public class JschMessage {
	private String outMsg;
	private String errMsg;
	private int exitStatus;

	public JschMessage(String outMsg, String errMsg, int exitStatus) {
		this.outMsg = outMsg;
		this.errMsg = errMsg;
		this.exitStatus = exitStatus;
	}

	public String getOutMsg() {
		return outMsg;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public int getExitStatus() {
		return exitStatus;
	}
}
