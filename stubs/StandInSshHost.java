// Stand-in for the remote SSH host, not part of the library: an Apache MINA SSHD server on
// 127.0.0.1 port 22 that takes the one password login, runs each command with this machine's shell
// and serves SFTP over the real file system. mvn test starts it as a JUnit listener; main runs it alone.
import java.util.Collections;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class StandInSshHost extends RunListener {
	private SshServer server = SshServer.setUpDefaultServer();

	public static void main(String[] args) throws Exception {
		new StandInSshHost().start();
		Thread.currentThread().join();
	}

	private void start() throws Exception {
		server.setHost("127.0.0.1");
		// Port 22 is the port JschExecTool.connect always dials.
		server.setPort(22);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		server.setPasswordAuthenticator((user, password, session) -> "demo_user".equals(user) && "PASSWORD_PLACEHOLDER".equals(password));
		server.setCommandFactory(new ProcessShellCommandFactory());
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		server.start();
	}

	@Override
	public void testRunStarted(Description description) throws Exception {
		start();
	}

	@Override
	public void testRunFinished(Result result) throws Exception {
		server.stop();
	}
}
