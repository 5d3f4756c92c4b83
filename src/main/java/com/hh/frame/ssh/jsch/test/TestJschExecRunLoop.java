/*
 * Manual check of runLoop on a never-ending top -b. It prints the new stdout and stderr three
 * times at one-second intervals, then closes the loop and the connection. Any exception prints the
 * error followed by a failure message.
 */
package com.hh.frame.ssh.jsch.test;

import com.hh.frame.common.util.SleepUtil;
import com.hh.frame.ssh.jsch.JschExecTool;
import com.hh.frame.ssh.jsch.JschLoopMessage;

public class TestJschExecRunLoop {
	public static void main(String[] args) throws Exception {
		try {
			JschExecTool sshTool=new JschExecTool(System.getProperty("ssh.host", "192.168.252.130"),"demo_user","PASSWORD_PLACEHOLDER");
			sshTool.connect();//打开连接通道
			JschLoopMessage msg = sshTool.runLoop("top -b");
			SleepUtil.sleep1000();
			System.out.println("i:" + msg.getCuOutMsg());
			System.out.println("e:" + msg.getCuErrMsg());
			SleepUtil.sleep1000();
			System.out.println("i:" + msg.getCuOutMsg());
			System.out.println("e:" + msg.getCuErrMsg());
			SleepUtil.sleep1000();
			System.out.println("i:" + msg.getCuOutMsg());
			System.out.println("e:" + msg.getCuErrMsg());
			System.out.println("成功");
			SleepUtil.sleep1000();
			msg.closeMsg();
			sshTool.close();//关闭通道
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("失败");
		}
	}
}
