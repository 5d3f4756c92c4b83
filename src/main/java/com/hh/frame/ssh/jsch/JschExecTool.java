/*
 * Wraps one JSch session for running remote commands and moving files over SFTP. connect must run
 * first and close last, because every other method uses the shared session. Commands go through
 * openExec and a JschLoopMessage that captures stdout and stderr: run waits for the command to
 * finish, while runLoop hands the output back live. sftp opens a fresh SFTP channel for each file
 * operation and always disconnects it. getChannelSftp and getDownStream leave the channel's
 * lifetime to the caller.
 */
package com.hh.frame.ssh.jsch;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;

import java.io.InputStream;

public class JschExecTool {
	private String host;
	private String userName;
	private String password;
	private Session session;

	private interface SftpWork<T> {
		T run(ChannelSftp channel) throws SftpException;
	}

	public JschExecTool(String host, String userName, String password) {
		this.host = host;
		this.userName = userName;
		this.password = password;
	}

	public void connect() throws JSchException {
		session = new JSch().getSession(userName, host, 22);
		session.setPassword(password);
		session.setConfig("StrictHostKeyChecking", "no");
		session.connect();
	}

	public void close() {
		session.disconnect();
	}

	public JschMessage run(String cmd) throws JSchException, InterruptedException {
		return run(cmd, 0);
	}

	/**
	 * A timeout of 0 lets the channel connect wait without limit. The output buffers are attached
	 * before connect, so early output is not lost. The loop then polls every 10 ms until the
	 * remote side closes the channel, after which the exit status can be read.
	 */
	public JschMessage run(String cmd, int timeout) throws JSchException, InterruptedException {
		ChannelExec channel = openExec(cmd);
		JschLoopMessage msg = new JschLoopMessage(channel);
		channel.connect(timeout);
		while (!channel.isClosed()) {
			Thread.sleep(10);
		}
		msg.closeMsg();
		return new JschMessage(msg.getCuOutMsg(), msg.getCuErrMsg(), channel.getExitStatus());
	}

	/**
	 * Returns as soon as the command starts. The caller reads partial output from the returned
	 * object and must call closeMsg when done.
	 */
	public JschLoopMessage runLoop(String cmd) throws JSchException {
		ChannelExec channel = openExec(cmd);
		JschLoopMessage msg = new JschLoopMessage(channel);
		channel.connect();
		return msg;
	}

	private ChannelExec openExec(String cmd) throws JSchException {
		ChannelExec channel = (ChannelExec) session.openChannel("exec");
		channel.setCommand(cmd);
		return channel;
	}

	public boolean fileExist(String path) throws JSchException, SftpException {
		return stat(path) != null;
	}

	public boolean isDir(String path) throws JSchException, SftpException {
		SftpATTRS attrs = stat(path);
		return attrs != null && attrs.isDir();
	}

	/**
	 * A missing path gives null, so fileExist and isDir answer false; any other SFTP error is
	 * rethrown.
	 */
	private SftpATTRS stat(String path) throws JSchException, SftpException {
		return sftp(channel -> {
			try {
				return channel.stat(path);
			} catch (SftpException e) {
				if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
					return null;
				}
				throw e;
			}
		});
	}

	public void upload(String localFile, String remoteDir) throws JSchException, SftpException {
		sftp(channel -> {
			channel.put(localFile, remoteDir);
			return null;
		});
	}

	public void download(String remoteFile, String localFile) throws JSchException, SftpException {
		sftp(channel -> {
			channel.get(remoteFile, localFile);
			return null;
		});
	}

	public void uploadStream(InputStream in, String remoteFile) throws JSchException, SftpException {
		uploadStream(in, remoteFile, null);
	}

	public void uploadStream(InputStream in, String remoteFile, SftpProgressMonitor monitor) throws JSchException, SftpException {
		sftp(channel -> {
			channel.put(in, remoteFile, monitor);
			return null;
		});
	}

	private <T> T sftp(SftpWork<T> work) throws JSchException, SftpException {
		ChannelSftp channel = getChannelSftp();
		try {
			return work.run(channel);
		} finally {
			channel.disconnect();
		}
	}

	/**
	 * The caller owns this connected channel and must disconnect it. A stream from getDownStream
	 * reads through the channel, so the channel has to stay open until that stream is fully read.
	 */
	public ChannelSftp getChannelSftp() throws JSchException {
		ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
		channel.connect();
		return channel;
	}

	public InputStream getDownStream(String remoteFile, ChannelSftp channel) throws SftpException {
		return getDownStream(remoteFile, channel, null);
	}

	public InputStream getDownStream(String remoteFile, ChannelSftp channel, SftpProgressMonitor monitor) throws SftpException {
		return channel.get(remoteFile, monitor);
	}
}
