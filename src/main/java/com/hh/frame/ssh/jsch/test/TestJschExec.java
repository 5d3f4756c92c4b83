/*
 * Integration tests that drive JschExecTool against a live SSH host. Each test opens its own
 * connection, runs shell commands or SFTP transfers, checks the output, exit status or file
 * contents, and removes what it created on the remote side before closing. NAME_ASCENDING makes
 * the tests run in name order. Tests 3 to 5 each write the local file aa.txt in the working
 * directory, delete it after the upload and rebuild it from the download, so the final read proves
 * the content came back from the server. The main method only checks that /tmp exists.
 */
package com.hh.frame.ssh.jsch.test;

import com.hh.frame.common.util.SleepUtil;
import com.hh.frame.ssh.jsch.HHSftpMonitor;
import com.hh.frame.ssh.jsch.JschExecTool;
import com.hh.frame.ssh.jsch.JschLoopMessage;
import com.hh.frame.ssh.jsch.JschMessage;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TestJschExec {

	/**
	 * The ssh.host system property can override the host; the user name and password are fixed.
	 */
	private String host = System.getProperty("ssh.host", "192.168.252.130");
	private String userName = "demo_user";
	private String password = "PASSWORD_PLACEHOLDER";
	
	public static void main(String[] args) throws Exception {
		JschExecTool sshTool=new JschExecTool(System.getProperty("ssh.host", "192.168.252.130"),"demo_user","PASSWORD_PLACEHOLDER");//接驳至执机
		sshTool.connect();//打开连接通道
		boolean flag = sshTool.fileExist("/tmp");
		System.out.println(flag);
		sshTool.close();//关闭通道
	}
	
	@Test
	public void test_1() throws Exception {
		JschExecTool sshTool = new JschExecTool(host, userName, password);
		sshTool.connect();
		
		StringBuffer sb = new StringBuffer();
		sb.append("mkdir ~/___mytest\n");
		sb.append("touch ~/___mytest/test.txt\n");
		sb.append("echo 'aaa' > ~/___mytest/test.txt\n");
		// The three commands go in one run call separated by newlines, so the directory exists
		// before the file is created and written.
		sshTool.run(sb.toString());
		
		JschMessage msg1 = sshTool.run("cat ~/___mytest/test.txt\n", 0);
		// trim removes the newline that echo added after aaa.
		Assert.assertEquals("aaa", msg1.getOutMsg().trim());
		
		JschMessage msg2 = sshTool.run("rm -rf ~/___mytest\n");
		Assert.assertEquals(0L, msg2.getExitStatus());
		
		// A missing file makes cat write to stderr and exit non-zero, which checks that errors
		// land in getErrMsg and that the exit status reflects the failure.
		JschMessage msg3 = sshTool.run("cat pppppp__ppp.txt\n");
		Assert.assertEquals("cat: pppppp__ppp.txt: No such file or directory" , msg3.getErrMsg().trim());
		Assert.assertNotEquals(0L, msg3.getExitStatus());
		
		sshTool.close();
	}
	
	@Test
	public void test_2() throws Exception {
		JschExecTool sshTool = new JschExecTool(host, userName, password);
		sshTool.connect();
		
		boolean exist = sshTool.fileExist("/tmp/aaaa__");
		Assert.assertFalse(exist);
		
		exist = sshTool.fileExist("/home");
		Assert.assertTrue(exist);
		
		sshTool.close();
	}
	
	
	@Test
	public void test_3() throws Exception {
		File file = new File("aa.txt");
		FileUtils.write(file, "hello world!", "UTF-8");
		
		JschExecTool sshTool = new JschExecTool(host, userName, password);
		sshTool.connect();
		
		// The upload targets the /tmp directory and keeps the local name, which is why the later
		// download and cat use /tmp/aa.txt.
		sshTool.upload(file.getAbsolutePath(), "/tmp");
		
		// The local copy is deleted first, so the read below can only succeed if download
		// recreated it.
		file.delete();
		
		sshTool.download("/tmp/aa.txt", "aa.txt");
		
		String txt = FileUtils.readFileToString(file, "UTF-8");
		Assert.assertEquals("hello world!", txt.trim());
		
		JschMessage msg1 = sshTool.run("cat /tmp/aa.txt\n");
		Assert.assertEquals("hello world!", msg1.getOutMsg().trim());
		
		boolean exist = sshTool.isDir("/tmp/aa.txt");
		Assert.assertFalse(exist);
		
		exist = sshTool.isDir("/home");
		Assert.assertTrue(exist);
		
		sshTool.run("rm -f /tmp/aa.txt\n", 0);
		sshTool.close();
		file.delete();
	}
	
	@Test
	public void test_4() throws Exception {
		File file = new File("aa.txt");
		FileUtils.write(file, "hello world!", "UTF-8");
		
		JschExecTool sshTool = new JschExecTool(host, userName, password);
		sshTool.connect();
		
		InputStream fis = new FileInputStream(file);
		sshTool.uploadStream(fis, "/tmp/aa.txt");
		fis.close();
		
		file.delete();
		
		// The caller owns the SFTP channel from getChannelSftp and disconnects it only after the
		// stream has been fully copied and closed.
		ChannelSftp channelSftp = sshTool.getChannelSftp();
		InputStream is = sshTool.getDownStream("/tmp/aa.txt", channelSftp);
		FileUtils.copyInputStreamToFile(is, file);
		is.close();
		channelSftp.disconnect();
		
		String txt = FileUtils.readFileToString(file, "UTF-8");
		Assert.assertEquals("hello world!", txt.trim());
		
		JschMessage msg1 = sshTool.run("cat /tmp/aa.txt\n");
		Assert.assertEquals("hello world!", msg1.getOutMsg().trim());
		
		sshTool.run("rm -f /tmp/aa.txt\n", 0);
		sshTool.close();
		file.delete();
	}
	
	@Test
	public void test_5() throws Exception {
		File file = new File("aa.txt");
		FileUtils.write(file, "hello world!", "UTF-8");
		
		JschExecTool sshTool = new JschExecTool(host, userName, password);
		sshTool.connect();
		
		InputStream fis = new FileInputStream(file);
		// size is kept because the local file is deleted before the download
		long fileSize = file.length();
		HHSftpMonitor uploadMonitor = new HHSftpMonitor(fileSize);
		
		// The upload runs on its own thread so this thread can poll the monitor every 100 ms and
		// print progress during the transfer. The loop ends once the lambda returns, even on
		// failure, since the exception is only printed.
		Thread uploadThread = new Thread(()->{
			try {
				sshTool.uploadStream(fis, "/tmp/aa.txt",uploadMonitor);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		
		uploadThread.start();
		while(uploadThread.isAlive()){
			SleepUtil.sleep100();
			System.out.println(uploadMonitor.getLogBean().getRuntimeInfo());
		}
		
		// The assertion only needs some runtime text to have been logged, not a particular value.
		Assert.assertTrue(StringUtils.isNotBlank(uploadMonitor.getLogBean().getRuntimeInfo()));
		
		// fis is closed only here, after the upload thread that was reading it has finished.
		fis.close();
		
		file.delete();
		
		HHSftpMonitor downMonitor = new HHSftpMonitor(fileSize);
		// Opening the channel, copying and disconnecting all happen inside the thread, so the poll
		// loop below covers the whole download.
		Thread downThread = new Thread(()->{
			try {
				ChannelSftp channelSftp = sshTool.getChannelSftp();
				InputStream is = sshTool.getDownStream("/tmp/aa.txt", channelSftp,downMonitor);
				FileUtils.copyInputStreamToFile(is, file);
				is.close();
				channelSftp.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		
		downThread.start();
		while(downThread.isAlive()){
			SleepUtil.sleep100();
			System.out.println(downMonitor.getLogBean().getRuntimeInfo());
		}
		
		Assert.assertTrue(StringUtils.isNotBlank(downMonitor.getLogBean().getRuntimeInfo()));
		
		String txt = FileUtils.readFileToString(file, "UTF-8");
		Assert.assertEquals("hello world!", txt.trim());
		
		JschMessage msg1 = sshTool.run("cat /tmp/aa.txt\n");
		Assert.assertEquals("hello world!", msg1.getOutMsg().trim());
		
		sshTool.run("rm -f /tmp/aa.txt\n", 0);
		sshTool.close();
		file.delete();
	}

	@Test
	public void test_6() throws Exception {
		JschExecTool sshTool = new JschExecTool(host, userName, password);
		sshTool.connect();
		
		// Counts up, so the second sample must go on right where the first one ended.
		JschLoopMessage msg = sshTool.runLoop("i=0; while true; do i=$((i+1)); echo $i; sleep 0.1; done");
		SleepUtil.sleep(500);
		// getCuOutMsg must return only output produced since the previous call. Example: if the
		// first sample ends at 5, the second must start at 6.
		String[] first = msg.getCuOutMsg().trim().split("\n");
		SleepUtil.sleep(500);
		String[] second = msg.getCuOutMsg().trim().split("\n");
		Assert.assertEquals(Integer.parseInt(first[first.length - 1]) + 1, Integer.parseInt(second[0]));
		
		msg.closeMsg();
		// This call drains whatever arrived before closing. The loop should then have stopped, so
		// a read 300 ms later must be empty.
		msg.getCuOutMsg();
		SleepUtil.sleep(300);
		Assert.assertEquals("", msg.getCuOutMsg());
		sshTool.close();
	}
	
	/**
	 * A wrong password must make connect throw JSchException.
	 */
	@Test(expected = JSchException.class)
	public void test_7() throws Exception {
		new JschExecTool(host, userName, "wrong").connect();
	}
}
