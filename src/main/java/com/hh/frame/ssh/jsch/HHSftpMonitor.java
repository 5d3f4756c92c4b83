/*
 * Turns JSch transfer callbacks into a progress string in a LogBean that another thread can poll:
 * init once, count per chunk with the bytes just moved, then end. The total shown is the
 * constructor's fileSize; the max that JSch passes is ignored.
 */
package com.hh.frame.ssh.jsch;

import com.jcraft.jsch.SftpProgressMonitor;

public class HHSftpMonitor implements SftpProgressMonitor {
	private long fileSize;
	private long transferred;
	private LogBean logBean = new LogBean();

	public HHSftpMonitor(long fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public void init(int op, String src, String dest, long max) {
		logBean.setRuntimeInfo("0/" + fileSize + " bytes");
	}

	@Override
	public boolean count(long count) {
		transferred += count;
		logBean.setRuntimeInfo(transferred + "/" + fileSize + " bytes");
		// Returning true tells JSch to keep transferring.
		return true;
	}

	@Override
	public void end() {
		logBean.setRuntimeInfo(transferred + "/" + fileSize + " bytes, finished");
	}

	public LogBean getLogBean() {
		return logBean;
	}
}
