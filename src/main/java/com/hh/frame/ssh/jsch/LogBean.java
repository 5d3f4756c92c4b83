/*
 * Holds one progress string; volatile so a polling thread sees the latest value.
 */
package com.hh.frame.ssh.jsch;

public class LogBean {
	private volatile String runtimeInfo;

	public String getRuntimeInfo() {
		return runtimeInfo;
	}

	public void setRuntimeInfo(String runtimeInfo) {
		this.runtimeInfo = runtimeInfo;
	}
}
